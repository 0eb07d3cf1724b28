package com.valmevik.module_main.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import app.util.ActivityStack;
import app.util.BitmapUtils;
import app.util.ClickUtils;
import app.util.EventUtils;
import app.util.ResourceUtils;
import app.util.TaskExecutor;
import app.util.ToastUtils;
import app.dialog.CustomDialog;
import app.support.ApiServiceFactory;
import app.support.AppInfoUtils;
import app.support.Logger2;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import app.main.config.TextDefaults;
import app.edit.DelayedTask;
import app.edit.background.EditDoneDialog;
import app.album.Sticker;
import app.album.StickerDrawable;
import app.album.StickerEventAdapter;
import app.album.TextSticker;
import app.event.ActionMessage;
import app.event.FlagMessage;
import app.event.HandBookMessage;
import com.app.main.event.MessageEvent;
import app.event.TypeMessage;
import app.common.util.DisplayAdapter;
import app.common.util.SdkManager;
import app.dialog3.BottomPanelDialog;
import app.ui.listener.CompressProgressCallback;
import com.app.main.util.FileUtils;
import app.storage.ObsConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_common.base.BaseApplication;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.BacBean;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.bean.BrushParamBean;
import com.valmevik.module_main.bean.BrushWrap;
import com.valmevik.module_main.bean.CreateHandBook;
import com.valmevik.module_main.bean.ShouZhangBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.OperationBean;
import com.valmevik.module_main.viewmodel.EditViewModel;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;
import com.valmevik.module_main.widget.BrushFloatView;
import com.valmevik.module_main.widget.BrushIntegerView;
import com.valmevik.module_main.widget.StickerBgView;
import com.valmevik.module_main.widget.StickerCustomBgLayout;
import com.valmevik.module_main.widget.StickerParentLayout;
import com.valmevik.module_main.widget.edit.AbsLayout;
import com.valmevik.module_main.widget.edit.AlphaColorLayout;
import com.valmevik.module_main.widget.edit.AlphaLayout;
import com.valmevik.module_main.widget.edit.BgAlphaLayout;
import com.valmevik.module_main.widget.edit.BgImageLayout;
import com.valmevik.module_main.widget.edit.BottomBar;
import com.valmevik.module_main.widget.edit.BrushLayout;
import com.valmevik.module_main.widget.edit.BrushStyleLayout;
import com.valmevik.module_main.widget.edit.DownloadTaskManager;
import com.valmevik.module_main.widget.edit.EditLayoutManger;
import com.valmevik.module_main.widget.edit.TextLayout;
import com.valmevik.module_main.widget.edit.TextStyleLayout;
import com.valmevik.module_main.widget.edit.TieZhiLayout;
import com.valmevik.module_main.widget.sticker.StickerView;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.durban.Controller;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

/**
 * des: 制作手帐页面
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, AbsLayout.OnLayoutChangeStateListener {

    /**
     * Created in observeViewModels and used for background, font and brush fetches, background and
     * brush bitmap loading, and the upload and submit steps; it is null until observeViewModels
     * has run.
     */
    public EditViewModel editViewModel;
    /**
     * Supplies the sticker category and sticker list data that observeViewModels forwards to
     * mTieZhiLayout.
     */
    public PastePaperViewModel pastePaperViewModel;

    @BindView(R2.id.ivBack)
    public ImageView ivBack;
    @BindView(R2.id.mBgAlphaLayout)
    public BgAlphaLayout mBgAlphaLayout;
    @BindView(R2.id.mBackgroundView)
    public StickerBgView mBackgroundView;
    /**
     * Holds the per-page background cells, addressed by index; it is sized from paperWidth and
     * paperHeight in initViews2, and its getBgViewData snapshot is what the code 11 and code 12
     * undo records store.
     */
    @BindView(R2.id.mCustomBgLayout)
    public StickerCustomBgLayout mCustomBgLayout;

    /**
     * Parent of the sticker canvas; exportImage renders it to the PNG thumbnail files written by
     * saveDraft and createBook.
     */
    @BindView(R2.id.mStickerParentLayout)
    public StickerParentLayout mStickerParentLayout;
    /**
     * Owns the sticker list, the current selection, layer order and the undo and redo stacks;
     * every sticker insert, alpha or color change and undo record in this activity goes through
     * it.
     */
    @BindView(R2.id.mStickerView)
    public StickerView mStickerView;

    @BindView(R2.id.mBottomBar)
    public BottomBar mBottomBar;
    @BindView(R2.id.mBgLayout)
    public BgImageLayout mBgLayout;
    @BindView(R2.id.mTextLayout)
    public TextLayout mTextLayout;
    @BindView(R2.id.mBrushLayout)
    public BrushLayout mBrushLayout;
    @BindView(R2.id.mBrushStyleLayout)
    public BrushStyleLayout mBrushStyleLayout;
    @BindView(R2.id.mTieZhiLayout)
    public TieZhiLayout mTieZhiLayout;
    @BindView(R2.id.mTextStyleLayout)
    public TextStyleLayout mTextStyleLayout;
    @BindView(R2.id.mAlphaColorLayout)
    public AlphaColorLayout mAlphaColorLayout;

    //操作
    @BindView(R2.id.mTvUndo)
    public TextView mTvUndo;
    @BindView(R2.id.mTvRedo)
    public TextView mTvRedo;
    @BindView(R2.id.tvCoverage)
    public TextView tvCoverage;
    @BindView(R2.id.tvDone)
    public TextView tvDone;

    //增删页面
    @BindView(R2.id.rlContainer)
    public RelativeLayout rlContainer;
    @BindView(R2.id.rlDecPaper)
    public RelativeLayout rlDecPaper;
    @BindView(R2.id.rlIncPaper)
    public RelativeLayout rlIncPaper;
    @BindView(R2.id.rlLineDivider)
    public RelativeLayout rlLineDivider;

    /**
     * Shown with a fade when any panel reports a non-hide state and hidden again in onChangeState;
     * tapping it closes the bottom panels and clears the bar selection.
     */
    @BindView(R2.id.ivMask)
    public ImageView ivMask;            //蒙层

    @BindView(R2.id.mScrollView)
    public NestedScrollView mScrollView;
    @BindView(R2.id.mAlphaLayout)
    public AlphaLayout mAlphaLayout;
    /**
     * Handed to mTextLayout in bindLayouts through setFocusLayout.
     */
    @BindView(R2.id.focusLayout)
    public LinearLayout focusLayout;

    /**
     * Non-null only while a freehand brush is being drawn: addBrushSticker creates it for a
     * non-template brush, and layoutStateListener recycles and removes it when the brush style
     * panel hides. isNoOverlayShowing treats a non-null value as an open overlay.
     */
    public BrushIntegerView brushView;                 //画笔的画笔view

    /**
     * Filled from the OLD_BEAN extra only when editType is 2, and handed to EditDoneDialog when
     * the done button is tapped.
     */
    public ShouZhangBean shouZhangBean;                //编辑手帐传过来的手帐实体

    /**
     * Set from the HandBookMessage in createBook, then completed with the JSON, thumbnail, size
     * and tag in the upload observer before it is submitted.
     */
    public CreateHandBook createHandBook;
    /**
     * Created in createBook; the upload and create observers dismiss it, and the create observer
     * checks it for null first.
     */
    public CustomDialog loadingDialog;

    /**
     * Read from TEMPORARY_FLAG only for editType 4; when true, leaving with an empty undo stack
     * skips clearTemplateCache.
     */
    public boolean isTemporary = false;                //临时草稿标记
    /**
     * Set only for editType 4; deleteTempDir does nothing while it is empty, so the draft folder
     * is removed only when a draft was reopened.
     */
    public String draftDir = "";                       //草稿目录
    public int screenWidth = 0;                        //屏幕宽
    /**
     * paperHeight is paperWidth times this ratio; for a paperWidth of 1020 px the height is
     * (int)(1020 × 1.8053334) = 1841 px. 375 × 1.8053334 is about 677, the same proportion as the
     * 375 by 677 crop ratio in onSelectPhoto.
     */
    public float paperRatio = 1.8053334F;              //画布比例
    /**
     * Reference width for getAdaptedMetrics, for contentScale (paper width in dp divided by 375)
     * and for the line-brush scale paperWidth / 375.
     */
    public int designWidth = 375;                      //设计稿宽度
    public int paperWidth = 0;                         //画布宽
    public int paperHeight = 0;                        //画布高度
    /**
     * Counts half pages: the container height is paperHeight × 0.5 × paperCount, the count is kept
     * between 2 and 10 by updatePaperSize and shrinkPaper, and submission sends ceil(paperCount /
     * 2) as the page number.
     */
    public int paperCount = 0;                         //页数
    public String editId = "";                         //当前编辑手帐的id

    /**
     * 1, 2 and 4 load a JSON file from JSON_PATH, 2 also reads OLD_BEAN, 4 also reads the draft
     * folder and temporary flag, and 3 starts from the empty config; -1 means no extras were
     * supplied.
     */
    public int editType = -1;                          //编辑类型
    /**
     * Starts as the empty tree from initConfig and is replaced by the parsed JSON in loadConfig;
     * saveDraft, cleanOrSaveTemp and createBook rewrite its content in place before serializing
     * it.
     */
    public ConfigBean config;                          //配置JSON

    public EditDoneDialog doneDialog;
    public DisplayMetrics screenMetrics;
    public EditLayoutManger layoutManager;
    public QMUIPopup operationPopup;

    /**
     * Created with 1500 in initWindow; case 4 of onEventBus routes each temp.json autosave through
     * it, and onPause, confirmExit and createBook cancel any pending run.
     */
    public DelayedTask throttle;
    /**
     * Incremented once per type 1 and type 4 view by countPasteViews and decremented by each Glide
     * success or failure; the loading dialog is dismissed when it reaches zero or below.
     */
    public int loadingCount = 0;                       //待加载图片的贴纸数量
    /**
     * Stays 1.0 unless the content is marked as adapter, in which case it becomes the paper width
     * in dp over designWidth; for example 340 dp gives 340 / 375 ≈ 0.907. Bitmap brushes are bound
     * with this scale.
     */
    public float contentScale = 1.0f;

    /**
     * Overlay panels filled in bindLayouts; showOnlyLayout walks this list, and these panels are
     * not registered with layoutManager.
     */
    public List<AbsLayout> layouts = new ArrayList<>();

    /**
     * Registered on the five overlay panels in bindListeners; the four bottom-bar panels report to
     * the activity's own onChangeState instead.
     */
    public AbsLayout.OnLayoutChangeStateListener layoutStateListener = new AbsLayout.OnLayoutChangeStateListener() {
        @Override
        public void onChangeState(AbsLayout absLayout, int showType) {
            // Here TYPE_HIDE is handled as the panel closing, the same value that hides the mask
            // in onChangeState. When the brush style panel closes, the drawing view and its
            // tiles are discarded and brush edit mode ends. When the background alpha panel
            // closes, the selected cell is deselected.
            if (showType == AbsLayout.TYPE_HIDE) {
                if (absLayout.getId() == R.id.mBrushStyleLayout) {
                    if (brushView != null) {
                        brushView.recycleTiles();
                        rlContainer.removeView(brushView);
                        brushView = null;
                    }
                    mStickerView.setBrushEdit(false);
                } else if (absLayout.getId() == R.id.mBgAlphaLayout) {
                    mCustomBgLayout.setSelectedBoxView(false);
                }
            }
        }
    };

    /**
     * Must run first in initViews because bindLayouts uses layoutManager and the listeners and
     * event handlers use throttle.
     */
    private void initWindow() {
        //沉浸式状态栏
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_D79D6C).init();

        layoutManager = EditLayoutManger.get();
        throttle = new DelayedTask(1500);
    }

    /**
     * Runs last in initViews so that views, config, paper size and both view models exist before
     * loadConfig triggers setupContent. If the bundle is null, editType stays -1 and the empty
     * config from initConfig remains.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            editType = bundle.getInt("EDIT_TYPE", -1);
            editId = bundle.getString("id");
            if (editType == 1) {
                loadConfig(bundle.getString("JSON_PATH"));
            } else if (editType == 2) {
                loadConfig(bundle.getString("JSON_PATH"));
                // Read after loadConfig, so this bean is not yet set while the loaded content is
                // being built.
                shouZhangBean = (ShouZhangBean) bundle.getSerializable("OLD_BEAN");
            } else if (editType == 4) {                                                  // 草稿箱
                draftDir = bundle.getString("DRAFT_DIR");
                isTemporary = bundle.getBoolean("TEMPORARY_FLAG", false);
                loadConfig(bundle.getString("JSON_PATH"));
            } else if (editType == 3) {
                // Type 3 has no file to load, so the empty config from initConfig is marked
                // adapter and contentScale is computed here, just as setupContent does for loaded
                // content.
                config.getContent().setAdapter(true);
                contentScale = QMUIDisplayHelper.px2dp(activity, paperWidth) * 1f / designWidth;
            }
        }
    }

    /**
     * Builds an empty content with empty sticker and background-cell lists so that the save paths
     * can call config.getContent() and setViews even when no JSON was loaded.
     */
    private void initConfig() {
        config = new ConfigBean();
        config.setContent(new ConfigBean.ContentBean());
        config.getContent().setViews(new ArrayList<ConfigBean.ContentBean.ViewsBean>());
        config.getContent().setBgViews(new ArrayList<ConfigBean.ContentBean.ViewsBean>());
    }


    /**
     * Attaches every listener; it must run after bindLayouts and initViews2 because it uses
     * layoutManager, the bound panels and operationPopup indirectly through the sticker callbacks.
     */
    private void bindListeners() {
        //注册底部按钮监听
        mBottomBar.setOnBarSelectedListener((view, position) -> {
            if (view.getId() == R.id.edit_add_image) {
                layoutManager.hide(null);
                EventUtils.trackEvent("edit_picture_click");
                pickImages();
            } else if (view.getId() == R.id.edit_add_bac) {
                layoutManager.hide(mBgLayout);
                if (view.isSelected()) {
                    mBgLayout.showHalf();
                } else {
                    mBgLayout.hide();
                }
            } else if (view.getId() == R.id.edit_add_text) {
                layoutManager.hide(mTextLayout);
                if (view.isSelected()) {
                    // Opening the text panel from the bar passes no sticker and a fresh default
                    // bean, so the panel's result creates a new text sticker in
                    // setOnLayoutClickListener.
                    mTextLayout.editContent(null, createDefaultText());
                    mTextLayout.showHalf();
                } else {
                    mTextLayout.hide();
                }
            } else if (view.getId() == R.id.edit_add_huabi) {
                layoutManager.hide(mBrushLayout);
                if (view.isSelected()) {
                    mBrushLayout.showHalf();
                } else {
                    mBrushLayout.hide();
                }
            } else if (view.getId() == R.id.edit_add_tiezhi) {
                layoutManager.hide(mTieZhiLayout);
                if (view.isSelected()) {
                    mTieZhiLayout.showHalf();
                } else {
                    mTieZhiLayout.hide();
                }
            }
        });

        // 蒙层
        ivMask.setOnClickListener(view -> {
            layoutManager.hide(null);
            mBottomBar.clearSelected();
        });

        // 面板显示状态监听
        mBgLayout.setOnLayoutChangeStateListener(this);
        mTextLayout.setOnLayoutChangeStateListener(this);
        mBrushLayout.setOnLayoutChangeStateListener(this);
        mTieZhiLayout.setOnLayoutChangeStateListener(this);

        mBgLayout.setOnBackContentClickListener(new BgImageLayout.OnBackContentClickListener() {
            @Override
            public void OnBackClick(BacBean.BacItemBean bacItemBean) {
                // The loading dialog shown here is dismissed in the getBgDownloadData observer
                // once the background has been applied.
                SdkManager.getInstance().showLoading(activity, "正在装饰背景");
                editViewModel.loadBackground(bacItemBean);
            }

            @Override
            public void onSelectPhoto() {
                SoundPlayer.getInstance().playClickSound();
                // Picks one image and sends it to the crop screen with the paper's aspect ratio
                // and a size limit of paperWidth by paperHeight; the cropped result comes back
                // through onActivityResult under request code 200.
                Album.image(activity)
                    .multipleChoice()
                    .camera(true)
                    .columnCount(3)
                    .selectCount(1)
                    .onResult(result -> com.yanzhenjie.durban.Durban.with(activity)
                        .title("背景裁剪")
                        .statusBarColor(ResourceUtils.getColor(R.color.color_D79D6C))
                        .toolBarColor(ResourceUtils.getColor(R.color.color_D79D6C))
                        .navigationBarColor(ResourceUtils.getColor(R.color.color_D79D6C))
                        .inputImagePaths(new String[]{result.get(0).getPath()})
                        .outputDirectory("")
                        .maxWidthHeight(paperWidth, paperHeight)
                        .aspectRatio(375.0F, 677.0F)
                        .compressFormat(1)
                        .compressQuality(90)
                        .gesture(3)
                        .controller(Controller.newBuilder().enable(false).rotation(false).rotationTitle(false).scale(true).scaleTitle(false).build())
                        .requestCode(200)
                        .start())
                    .onCancel(result -> {})
                    .start();
            }

            @Override
            public void onShowColor() {
                // Preloads the color panel with the background's current alpha and color so the
                // sliders start from the live values.
                mAlphaColorLayout.setChangeData(AlphaColorLayout.FUNCTION_TYPE_BG, mBackgroundView.getAlpha(), mBackgroundView.getColor());
                showOnlyLayout(mAlphaColorLayout);
            }
        });

        // Loads the bitmaps for a brush picked in the panel; the result arrives through the
        // getBrushParamData observer, which calls addBrushSticker. The loading dialog is
        // non-cancelable and only the three categories shown start a load.
        mBrushLayout.setOnBrushItemListener(brushItemBean -> {
            SdkManager.getInstance().setCanceledOnTouchOutside(false).setCancelable(false).showLoading(this, "画笔初始化中");
            List<String> pics = new ArrayList<>();
            for (BrushBean.BrushItemBean.ImageBean imageBean : brushItemBean.getList()) {
                pics.add(imageBean.getContent());
            }
            // The category picks the mode string passed to loadBrushBitmaps; category 27 with
            // images loads tinted images, while category 27 without images skips loading and
            // builds a line brush directly.
            if (brushItemBean.getCategory() == 28) {
                editViewModel.loadBrushBitmaps(pics, "image", brushItemBean, false);
            } else if (brushItemBean.getCategory() == 27) {
                if (pics.size() > 0) {
                    editViewModel.loadBrushBitmaps(pics, "imageColor", brushItemBean, false);
                } else {
                    SdkManager.getInstance().dismiss();
                    //没有图片说明是line，不需要远程获取图片
                    addBrushSticker(new BrushParamBean(brushItemBean, "line", false), null, 0);
                }
            } else if (brushItemBean.getCategory() == 29) {
                editViewModel.loadBrushBitmaps(pics, "tape", brushItemBean, false);
            }
        });

        // Each style change is forwarded to the live drawing view only while brushView exists;
        // with no brush being drawn the changes are ignored.
        mBrushStyleLayout.setOnChangeParamListener(new BrushStyleLayout.OnChangeParamListener() {
            @Override
            public void onBrushSize(float brushSize) {
                if (brushView != null) {
                    brushView.setBrushSize(brushSize);
                }
            }

            @Override
            public void onAlpha(float alpha) {
                if (brushView != null) {
                    brushView.setLineAlpha(alpha);
                }
            }

            @Override
            public void onColor(String color) {
                if (brushView != null) {
                    brushView.setColor(color);
                }
            }

            @Override
            public void onBrushEdit(boolean isBrushEdit) {
                mStickerView.setBrushEdit(isBrushEdit);
                if (brushView != null) {
                    if (isBrushEdit) {
                        brushView.setVisibility(View.GONE);
                    } else {
                        brushView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onBrushStyle(boolean isSquare) {
                if (brushView != null) {
                    brushView.setStraightLine(isSquare);
                }
            }

            @Override
            public void onChooseBrush() {
                // Simulates a bar tap so the brush panel reopens through the same bar listener as
                // a real tap.
                mBottomBar.findBarById(R.id.edit_add_huabi).performClick();
            }
        });

        // Builds a fresh type 4 bean at full alpha; only category 26 gets a color, and a color
        // starting with '#' makes addPasterSticker tint the bitmap and later routes selection to
        // the color panel.
        mTieZhiLayout.setOnPasterClickListener(pasterBean -> {
            ConfigBean.ContentBean.ViewsBean pasterBeanTemp = new ConfigBean.ContentBean.ViewsBean();
            pasterBeanTemp.setImage_url(pasterBean.getContent());
            pasterBeanTemp.setAlpha(1.0f);
            pasterBeanTemp.setType(4);
            if (pasterBean.getCategory() == 26) {
                pasterBeanTemp.setColor("#787878");
            }
            addPasterSticker(pasterBean.getContent(), pasterBeanTemp);
        });

        // For an existing sticker the previous bean is cloned before applyViewsBean so
        // updateSticker receives the state before the edit; a null sticker means the panel
        // produced a new text.
        mTextLayout.setOnLayoutClickListener((textSticker, viewsBean, textType) -> {
            if (textSticker != null) {
                mTextStyleLayout.setViewBean(textSticker, textType);
                showOnlyLayout(mTextStyleLayout);
                ConfigBean.ContentBean.ViewsBean old = textSticker.getViewsBean().clone();
                textSticker.applyViewsBean(viewsBean);
                mStickerView.updateSticker(textSticker, old);
            } else {
                addTextSticker(viewsBean, false, 0);
            }
        });

        // Position 0 passes no previous bean to updateSticker; other positions pass a clone of the
        // current sticker's bean taken before the alpha is applied. Nothing happens without a
        // current sticker.
        mAlphaLayout.setOnAlphaListener((position, alpha) -> {
            if (position == 0) {
                applyStickerAlpha(alpha, null);
            } else if (mStickerView.getCurrentSticker() != null) {
                ConfigBean.ContentBean.ViewsBean old = mStickerView.getCurrentSticker().getViewsBean().clone();
                applyStickerAlpha(alpha, old);
            }
        });

        mAlphaColorLayout.setOnAlphaOrColorListener(new AlphaColorLayout.OnAlphaOrColorListener() {
            @Override
            public void onAlpha(int action, int functionType, float alpha) {
                if (functionType == AlphaColorLayout.FUNCTION_TYPE_TZ) {
                    if (action == 0) {
                        applyStickerAlpha(alpha, null);
                    } else if (mStickerView.getCurrentSticker() != null) {
                        ConfigBean.ContentBean.ViewsBean old = mStickerView.getCurrentSticker().getViewsBean().clone();
                        applyStickerAlpha(alpha, old);
                    }
                } else if (functionType == AlphaColorLayout.FUNCTION_TYPE_BG) {
                    // The background snapshot is pushed before setAlpha so the undo record holds
                    // the value from before the change.
                    saveUndoBackgroundAlpha();
                    mBackgroundView.setAlpha(alpha);
                }
            }

            @Override
            public void onColor(int functionType, String color) {
                if (functionType == AlphaColorLayout.FUNCTION_TYPE_TZ) {
                    // Only StickerDrawable stickers are tinted; the alpha from the cloned bean is
                    // re-applied after setColor, for example 0.5 becomes (int)(0.5 × 255) = 127.
                    if (mStickerView.getCurrentSticker() != null && mStickerView.getCurrentSticker() instanceof StickerDrawable) {
                        //获取原本的alpha值
                        ConfigBean.ContentBean.ViewsBean old = mStickerView.getCurrentSticker().getViewsBean().clone();
                        ((StickerDrawable) mStickerView.getCurrentSticker()).setColor(Color.parseColor(color));
                        mStickerView.getCurrentSticker().getViewsBean().setColor(color);
                        mStickerView.getCurrentSticker().setStickerAlpha((int) (old.getAlpha() * 255.0));
                        mStickerView.updateSticker(mStickerView.getCurrentSticker(), old);
                    }
                } else if (functionType == AlphaColorLayout.FUNCTION_TYPE_BG) {
                    // A plain background color replaces all custom background cells;
                    // saveUndoBackground runs first because its record stores both the background
                    // bean and the cell list.
                    saveUndoBackground();
                    mCustomBgLayout.replaceViews(new ArrayList<>());
                    mBackgroundView.setColor(color);
                }
            }
        });

        mTextStyleLayout.setOnChangeAttrTextStickerListener(new TextStyleLayout.OnChangeAttrTextStickerListener() {
            @Override
            public void onEditText(TextSticker textSticker, ConfigBean.ContentBean.ViewsBean old) {
                mTextLayout.editContent(textSticker, old);
                mTextLayout.showHalf();
            }

            @Override
            public void onChange(TextSticker textSticker, ConfigBean.ContentBean.ViewsBean old) {
                // The sticker already holds the edited state here, so a clone of it is taken, the
                // old bean is applied back onto the sticker, and updateSticker is called with the
                // edited clone.
                ConfigBean.ContentBean.ViewsBean viewsBean = textSticker.getViewsBean().clone();
                textSticker.applyViewsBean(old);
                mStickerView.updateSticker(textSticker, viewsBean);
            }
        });

        // Every callback acts only when no brush overlay is open, so stickers cannot be edited
        // through panels while freehand drawing is active.
        mStickerView.setOperationListener(new StickerEventAdapter() {
            @Override
            public void onStickerAttached(@org.jetbrains.annotations.NotNull Sticker sticker) {
                super.onStickerAttached(sticker);
                // Selecting a sticker enables the layer button and opens the panel that matches
                // the sticker kind.
                if (isNoOverlayShowing()) {
                    setCoverageEnabled(true);
                    if (sticker instanceof StickerDrawable) {
                        //如果color值是色值
                        if (!TextUtils.isEmpty(sticker.getViewsBean().getColor()) && sticker.getViewsBean().getColor().startsWith("#")) {
                            float alpha = sticker.getViewsBean().getAlpha();
                            String color = sticker.getViewsBean().getColor();
                            mAlphaColorLayout.setChangeData(AlphaColorLayout.FUNCTION_TYPE_TZ, alpha, color);
                            showOnlyLayout(mAlphaColorLayout);
                        } else {
                            float alpha = sticker.getViewsBean().getAlpha();
                            mAlphaLayout.setChangeAlpha(alpha);
                            showOnlyLayout(mAlphaLayout);
                        }
                    } else if (sticker instanceof TextSticker) {
                        mTextStyleLayout.setViewBean((TextSticker) sticker, TextLayout.TEXT_TYPE_STYLE);
                        showOnlyLayout(mTextStyleLayout);
                    }
                }
            }

            @Override
            public void onStickerDragged(@org.jetbrains.annotations.NotNull Sticker sticker) {
                super.onStickerDragged(sticker);
                // Only text stickers react: their current bean is loaded into the text panel, the
                // overlays close, and the text panel opens.
                if (isNoOverlayShowing() && sticker instanceof TextSticker) {
                    mTextLayout.editContent((TextSticker) sticker, sticker.getViewsBean());
                    showOnlyLayout(null);
                    mTextLayout.showHalf();
                }
            }

            @Override
            public void onEmptyAreaTouched(float x, float y) {
                super.onEmptyAreaTouched(x, y);
                // A tap on empty canvas selects the background cell under the tap if one exists,
                // which triggers the selected-cell listener that opens mBgAlphaLayout; otherwise
                // every overlay closes. The layer button is disabled because no sticker is
                // selected.
                if (isNoOverlayShowing()) {
                    //获取点击区域是是否是可以编辑的图片
                    int index = mCustomBgLayout.getIndexForY(y);
                    if (mCustomBgLayout.hasBgView(index)) {
                        mCustomBgLayout.selectBg(index);
                    } else {
                        showOnlyLayout(null);
                    }
                    setCoverageEnabled(false);
                }
            }
        });


        // All these buttons route through onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        mTvUndo.setOnClickListener(this);
        mTvRedo.setOnClickListener(this);
        tvCoverage.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        rlDecPaper.setOnClickListener(this);
        rlIncPaper.setOnClickListener(this);

        // Overlay panels use layoutStateListener, which tears down the brush view or deselects a
        // cell when a panel closes.
        mAlphaLayout.setOnLayoutChangeStateListener(layoutStateListener);
        mBrushStyleLayout.setOnLayoutChangeStateListener(layoutStateListener);
        mAlphaColorLayout.setOnLayoutChangeStateListener(layoutStateListener);
        mTextStyleLayout.setOnLayoutChangeStateListener(layoutStateListener);
        mBgAlphaLayout.setOnLayoutChangeStateListener(layoutStateListener);

        // Any vertical scroll closes the overlay panels, unless a brush is being drawn.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY != oldScrollY && isNoOverlayShowing()) {
                showOnlyLayout(null);
            }
        });

        // Fires when a background cell is selected and opens the cell alpha panel preloaded with
        // that cell's index and alpha.
        mCustomBgLayout.setOnSelectedBgChangeListener((index, alpha) -> {
            mBgAlphaLayout.setChangeAlpha(index, alpha);
            showOnlyLayout(mBgAlphaLayout);
        });

        mBgAlphaLayout.setOnBgAlphaListener(new BgAlphaLayout.OnBgAlphaListener() {
            @Override
            public void onDelete(int index) {
                // Both cell edits push a code 11 snapshot of all cells before the change, the same
                // shape that case 7 of onEventBus restores.
                saveUndoBgLayout();
                mCustomBgLayout.removeBgView(index);
            }

            @Override
            public void onAlpha(int index, float alpha) {
                saveUndoBgLayout();
                mCustomBgLayout.setBgAlpha(index, alpha);
            }
        });
    }

    /**
     * True when the sticker view is not in brush mode and no drawing view exists; most handlers
     * check it before opening or closing overlays.
     */
    private boolean isNoOverlayShowing() {
        return !mStickerView.isBrushMode() && brushView == null;
    }

    /**
     * Registers for EventBus, which also delivers any sticky MessageEvent right away, then sizes
     * the paper to the screen width minus 20 dp; on a 1080 px screen at 3× density that gives 1020
     * px wide and 1841 px tall. The container starts one paperHeight tall, which matches the
     * initial paperCount of 2 halves.
     */
    private void initViews2() {
        EventBus.getDefault().register(this);
        mBottomBar.setBarSelectState(R.id.edit_add_image, false);
        mBottomBar.setBarSelectState(R.id.edit_add_text, false);

        //初始化参数
        screenWidth = QMUIDisplayHelper.getScreenWidth(this);
        paperWidth = screenWidth - QMUIDisplayHelper.dp2px(this, 20);
        paperHeight = (int) (paperWidth * paperRatio);
        mCustomBgLayout.setCellSize(paperWidth, paperHeight);
        paperCount = 2;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        layoutParams.height = paperHeight;
        rlContainer.setLayoutParams(layoutParams);

        updatePaperButtons();
        updateDividers();

        initConfig();
        // The popup must exist before setOperationEnabled is called from its own buttons.
        operationPopup = createOperationPopup();
    }

    /**
     * Bottom-bar panels are registered with layoutManager, tied to their bar buttons and given
     * this activity, while the five overlay panels go into layouts for showOnlyLayout.
     */
    private void bindLayouts() {
        layoutManager.addLayout(mBgLayout);
        layoutManager.addLayout(mTextLayout);
        layoutManager.addLayout(mBrushLayout);
        layoutManager.addLayout(mTieZhiLayout);

        mBottomBar.bindAbsLayout(R.id.edit_add_bac, mBgLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_text, mTextLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_huabi, mBrushLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_tiezhi, mTieZhiLayout);

        mBgLayout.bindBar(mBottomBar);
        mTextLayout.bindBar(mBottomBar);
        mBrushLayout.bindBar(mBottomBar);
        mTieZhiLayout.bindBar(mBottomBar);

        mBgLayout.bindActivity(this);
        mBrushLayout.bindActivity(this);
        mTieZhiLayout.bindActivity(this);
        mTextLayout.bindActivity(this);
        mTextStyleLayout.bindActivity(this);

        mTextLayout.setFocusLayout(focusLayout);

        layouts.add(mAlphaLayout);
        layouts.add(mBgAlphaLayout);
        layouts.add(mBrushStyleLayout);
        layouts.add(mAlphaColorLayout);
        layouts.add(mTextStyleLayout);
    }

    /**
     * Both view models are scoped to this activity through ViewModelProvider, and each observer
     * stops with the activity's lifecycle.
     */
    private void observeViewModels() {
        editViewModel = new ViewModelProvider(this).get(EditViewModel.class);
        pastePaperViewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        // 监听-背景分类
        editViewModel.getBgCategoryData().observe(this, bgCategory -> mBgLayout.setCategory(bgCategory.getData()));

        // 监听-背景列表
        editViewModel.getBgListData().observe(this, bacContentBeanBaseData -> mBgLayout.setBgContentData(bacContentBeanBaseData.getData()));

        // 监听-画笔数据
        editViewModel.getBrushListData().observe(this, brushWrap -> mBrushLayout.setBrushData(brushWrap));

        // 监听-贴纸：分类列表
        pastePaperViewModel.getCategoryData().observe(this, pastePaperCategoryBaseData -> mTieZhiLayout.setCategory(pastePaperCategoryBaseData.getData()));

        // 监听-贴纸：贴纸列表
        pastePaperViewModel.getPasterData().observe(this, pastePaperBeanBaseData -> mTieZhiLayout.setPasterData(pastePaperBeanBaseData.getData()));

        // 监听-字体列表
        editViewModel.getFontData().observe(this, fontBeanBaseData -> mTextStyleLayout.setFontData(fontBeanBaseData.getData()));

        // 监听-背景装饰完成
        editViewModel.getBgDownloadData().observe(this, bacBeanWrap -> {

            // The background type falls back to 2 when the bean's type string is not an integer.
            int type = 2;
            if(AppInfoUtils.isInteger(bacBeanWrap.getBacBean().getType())) {
                type = Integer.parseInt(bacBeanWrap.getBacBean().getType());
            }

            // The previous background and cells are saved for undo before the cells are cleared
            // and the new image is applied.
            saveUndoBackground();
            mCustomBgLayout.replaceViews(new ArrayList<>());
            setBackgroundImage(bacBeanWrap.getBacBean().getContent(), "",type);
            SdkManager.getInstance().dismiss();
        });

        // 监听-画笔图片加载完成，添加画笔
        editViewModel.getBrushParamData().observe(this, viewsBean -> {
            if (viewsBean != null) {
                addBrushSticker(viewsBean, null, 0);
            }
        });

        // 监听-生成手帐数据
        editViewModel.getUploadData().observe(this, crateShouZhangWrap -> {
            // A null upload result means the JSON and thumbnail upload failed; the loading dialog
            // closes and nothing is submitted.
            if (crateShouZhangWrap == null) {
                loadingDialog.dismiss();
                ToastUtils.show("网络不太好");
                return;
            }
            createHandBook.setContent(crateShouZhangWrap.getJson());
            createHandBook.setThumbnail(crateShouZhangWrap.getThumbnail());
            createHandBook.setSize(1);
            createHandBook.setTag("xxx");

            // The second argument is true for every edit type except 2, and the page count rounds
            // half pages up, so a paperCount of 5 sends 3.
            editViewModel.submitHandBook(createHandBook, editType != 2, editId, (int) Math.ceil(paperCount * 1.0 / 2));
        });

        // 监听-提交手帐结果
        editViewModel.getCreateResult().observe(this, resultBean -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (resultBean == null) {
                ToastUtils.show("提交失败");
                return;
            }

            if (doneDialog != null) {
                doneDialog.dismiss();
            }

            ToastUtils.show("上传成功!");
            ActivityStack.getInstance().finishFirstNotOfClass(MainActivity.class);
            EventBus.getDefault().post(new ActionMessage(ActionMessage.PAGE_PUBLISHED, resultBean.getNum(), createHandBook.getThumbnail()));
            deleteTempDir();
            cleanOrSaveTemp(true);
            finish();
        });

        // 监听-结束页面
        editViewModel.getFinishData().observe(this, resultBean -> finish());
    }

    /**
     * Rebuilds stickers from config. The sticker list is pre-filled with nulls sized to the views
     * so that stickers arriving asynchronously from Glide or DownloadTaskManager are inserted at
     * their saved index and keep their order.
     */
    private void loadStickers() {
        ConfigBean.ContentBean contentBean = config.getContent();
        List<ConfigBean.ContentBean.ViewsBean> viewsBeans = contentBean.getViews();

        // When no type 1 or type 4 view needs a bitmap, the loading dialog from setupContent is
        // closed at once, because no Glide callback will decrement loadingCount.
        if (loadingCount == 0) {
            SdkManager.getInstance().dismiss();
        }

        //加载背景图层
        if (contentBean.getBgViews() != null && contentBean.getBgViews().size() > 0) {
            mCustomBgLayout.setViewsBeanList(contentBean.getBgViews());
        }

        if (viewsBeans != null) {
            List<Sticker> stickers = new ArrayList<>();
            for (int i = 0; i < viewsBeans.size(); i++) {
                stickers.add(null);
            }
            mStickerView.setStickers(stickers);

            for (int i = 0, length = viewsBeans.size(); i < length; i++) {
                ConfigBean.ContentBean.ViewsBean bean = viewsBeans.get(i);
                switch (bean.getType()) {
                    case 0://普通文本
                        addTextSticker(bean, true, i);
                        break;
                    case 1://贴图
                        // A local file path takes priority over the remote URL; the bitmap is
                        // clipped to the bean's saved width and height before it is wrapped in a
                        // sticker.
                        if (!TextUtils.isEmpty(bean.getLocalFilePath())) {
                            final int index = i;
                            loadLocalBitmap(bean.getLocalFilePath(), bitmap -> {
                                Bitmap bm = FileUtils.clipBitmap(bitmap, (int) bean.getWidth(), (int) bean.getHeight());
                                Drawable drawable = new BitmapDrawable(getResources(), bm).mutate();
                                StickerDrawable stickerDrawable = new StickerDrawable(bean, drawable);
                                mStickerView.insertSticker(stickerDrawable, true, index, 1);
                            });
                        } else if (!TextUtils.isEmpty(bean.getImage_url())) {
                            final int index = i;
                            loadRemoteBitmap(bean.getImage_url(), bitmap -> {
                                Bitmap bm = FileUtils.clipBitmap(bitmap, (int) bean.getWidth(), (int) bean.getHeight());
                                Drawable drawable = new BitmapDrawable(getResources(), bm).mutate();
                                StickerDrawable stickerDrawable = new StickerDrawable(bean, drawable);
                                mStickerView.insertSticker(stickerDrawable, true, index, 1);
                            });
                        }
                        break;
                    case 2://笔刷
                        // Only imageColor and line brushes keep their color, so pure image brushes
                        // are not tinted when replayed.
                        if (!bean.getBrushType().equals("imageColor") && !bean.getBrushType().equals("line")) {//如果是纯图片形式
                            bean.setColor("");//清除颜色代码
                        }
                        // Line brushes need no bitmaps and are replayed at once as a template;
                        // image brushes first load their pictures, local files first and remote
                        // URLs otherwise.
                        if ("line".equals(bean.getBrushType())) {//如果是线条
                            addBrushSticker(new BrushParamBean("line", true), bean, i);
                        } else {//如果是图片类型
                            if (bean.getLocalBrushPics() != null && bean.getLocalBrushPics().size() > 0) {
                                final int index = i;
                                // The boolean tells DownloadTaskManager whether the paths are
                                // local; results marked isTemplate are replayed by addBrushSticker
                                // without opening the style panel.
                                new DownloadTaskManager().getBrushBitmap(bean.getLocalBrushPics(), bean, true, (itemBean, viewsBean) -> {//有本地文件，加载本地文件
                                    if (itemBean != null) {
                                        itemBean.isTemplate = true;
                                        addBrushSticker(itemBean, viewsBean, index);
                                    }
                                });
                            } else if (bean.getBrushPics() != null && bean.getBrushPics().size() > 0) {//加载远程图片
                                final int index = i;
                                new DownloadTaskManager().getBrushBitmap(bean.getBrushPics(), bean, false, (itemBean, viewsBean) -> {
                                    if (itemBean != null) {
                                        itemBean.isTemplate = true;
                                        addBrushSticker(itemBean, viewsBean, index);
                                    }
                                });
                            }
                        }
                        break;
                    case 4://贴纸
                        if (!TextUtils.isEmpty(bean.getLocalFilePath())) {
                            final int index = i;
                            loadLocalBitmap(bean.getLocalFilePath(), bitmap -> {
                                Bitmap bm = FileUtils.clipBitmap(bitmap, (int) bean.getWidth(), (int) bean.getHeight());
                                Drawable drawable = new BitmapDrawable(getResources(), bm).mutate();
                                StickerDrawable stickerDrawable = new StickerDrawable(bean, drawable);
                                // Type 4 stickers are tinted only for '#' colors, then given their
                                // saved alpha scaled to 0 to 255, for example 0.8 becomes 204.
                                if (bean.getType() == 4 && !TextUtils.isEmpty(bean.getColor()) && bean.getColor().startsWith("#")) {
                                    stickerDrawable.setColor(Color.parseColor(bean.getColor()));
                                }
                                stickerDrawable.setStickerAlpha((int) (bean.getAlpha() * 255.0));
                                mStickerView.insertSticker(stickerDrawable, true, index, 1);
                            });
                        } else if (!TextUtils.isEmpty(bean.getImage_url())) {
                            final int index = i;
                            loadRemoteBitmap(bean.getImage_url(), bitmap -> {
                                Bitmap bm = FileUtils.clipBitmap(bitmap, (int) bean.getWidth(), (int) bean.getHeight());
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bm);
                                StickerDrawable stickerDrawable = new StickerDrawable(bean, bitmapDrawable);
                                if (bean.getType() == 4 && !TextUtils.isEmpty(bean.getColor()) && bean.getColor().startsWith("#")) {
                                    stickerDrawable.setColor(Color.parseColor(bean.getColor()));
                                }
                                stickerDrawable.setStickerAlpha((int) (bean.getAlpha() * 255.0));
                                mStickerView.insertSticker(stickerDrawable, true, index, 1);
                            });
                        }
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Prepares the loaded content and then places it: editType 1 is forced into adapter mode,
     * contentScale is derived for adapter content, and the scale factor is paperWidth over the
     * saved width, so a saved width of 1000 on a 1020 px paper gives 1.02. calcPaperCount and
     * countPasteViews must run before loadStickers, because loadStickers relies on the page size
     * and on loadingCount.
     */
    private void setupContent() {
        ConfigBean.ContentBean contentBean = config.getContent();
        if (contentBean != null) {
            //如果是编辑器需要进行页面适配则进行
            if (editType == 1) {
                contentBean.setAdapter(true);
            }
            if (contentBean.isAdapter()) {
                contentScale = QMUIDisplayHelper.px2dp(activity, paperWidth) * 1f / designWidth;
            }

            float changeScale = paperWidth * 1f / contentBean.getWidth();
            config.setScaleFactor(changeScale);
            config.resetFactor();

            SdkManager.getInstance().showLoading(this, "加载中...").setCancelable(false).setCanceledOnTouchOutside(false);
            calcPaperCount();//获取手帐部件的个数,动态设置当前需要的手帐本页数
            countPasteViews();//统计需要加载图片的贴纸数量

            //加载背景图片
            if (TextUtils.isEmpty(contentBean.getLocalFilePath()) && TextUtils.isEmpty(contentBean.getImage_url())) {//没有背景图片时使用颜色，默认白色
                if (!TextUtils.isEmpty(contentBean.getColor())) {
                    mBackgroundView.setColor(contentBean.getColor());
                    // A saved alpha of 0 is treated as unset and leaves the view's default alpha.
                    if (contentBean.getBgColorAlpha() != 0f) {
                        mBackgroundView.setAlpha(contentBean.getBgColorAlpha());
                    }
                } else {
                    mBackgroundView.setColor("#FFFFFF");
                }
            } else {
                setBackgroundImage(contentBean.getImage_url(), contentBean.getLocalFilePath(),contentBean.getImage_type());
            }

            loadStickers();
        }
    }

    /**
     * Counts only type 1 and type 4 views, the ones loadStickers loads through loadLocalBitmap or
     * loadRemoteBitmap, which each decrement the counter once.
     */
    private void countPasteViews() {
        if (config.getContent() != null && config.getContent().getViews() != null) {
            for (ConfigBean.ContentBean.ViewsBean bean : config.getContent().getViews()) {
                if (bean.getType() == 1 || bean.getType() == 4) {
                    loadingCount++;
                }
            }
        }
    }

    /**
     * Computes screenMetrics from designWidth as a side effect before the layout id is returned.
     */
    @Override
    public int getLayoutId() {
        screenMetrics = DisplayAdapter.getAdaptedMetrics(this, designWidth);
        return R.layout.activity_edit_home;
    }

    /**
     * The order matters: sizes and EventBus first, then panel binding, listeners and view models,
     * and the intent last, because loading a config needs all of the rest.
     */
    @Override
    public void initViews() {
        initWindow();                           //initWindow
        initViews2();                           //initView
        bindLayouts();                          //绑定面板
        bindListeners();                       //初始化listener
        observeViewModels();                    //viewModel操作页面
        readIntentExtras();                     //从bundle中获取参数
    }


    /**
     * Thin forwards to the view models, public so code outside this class can start the fetches
     * whose results the observers in observeViewModels deliver to the panels.
     */
    public void fetchBgCategory() {
        editViewModel.fetchBgCategory();
    }

    public void fetchFontList() {
        editViewModel.fetchFontList();
    }

    public void loadPastePaper(String categoryId) {
        pastePaperViewModel.loadPastePaper(categoryId);
    }

    public void refreshPasters() {
        pastePaperViewModel.refreshPasters();
    }

    public void fetchBgList(String categoryId, int page) {
        editViewModel.fetchBgList(categoryId, page);
    }

    public void fetchBrushes(int categoryId, int page) {
        editViewModel.fetchBrushes(categoryId, page);
    }

    /**
     * Loads a URL built by ApiServiceFactory; success and failure both decrement loadingCount so
     * the dialog closes even if an image fails, but the callback runs only on success.
     */
    @SuppressLint("CheckResult")
    private void loadRemoteBitmap(String imagePath, BitmapCallback callback) {
        com.bumptech.glide.Glide.with(this).asBitmap().load(ApiServiceFactory.createApiService(imagePath)).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (--loadingCount <= 0) {
                    SdkManager.getInstance().dismiss();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if (--loadingCount <= 0) {
                    SdkManager.getInstance().dismiss();
                }
                callback.onBitmapLoaded(resource);
            }
        });
    }

    /**
     * Same as loadRemoteBitmap but reads a file path, with the same loadingCount bookkeeping.
     */
    @SuppressLint("CheckResult")
    private void loadLocalBitmap(String filePath, BitmapCallback callback) {
        com.bumptech.glide.Glide.with(this).asBitmap().load(new File(filePath)).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (--loadingCount <= 0) {
                    SdkManager.getInstance().dismiss();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if (--loadingCount <= 0) {
                    SdkManager.getInstance().dismiss();
                }
                callback.onBitmapLoaded(resource);
            }
        });
    }

    /**
     * Receives the decoded bitmap on success only.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Writes a new draft folder named by the current time, holding a JSON file and a thumbnail,
     * after locking the sticker view. It runs on a worker thread from confirmExit. The background
     * is recorded as image if it has a URL, else as its color and alpha, else as white at alpha 1.
     */
    private void saveDraft() {
        mStickerView.setLocked(true);

        long current = System.currentTimeMillis();
        File fileDir = new File(StorageUtils.getSubDir("/draft") + "/" + current);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File path = new File(fileDir, "/d" + System.currentTimeMillis() + ".json");

        List<ConfigBean.ContentBean.ViewsBean> viewsBeanList = new ArrayList<>();
        List<Sticker> stickerList = mStickerView.getSortedStickerList();
        for (Sticker sticker : stickerList) {
            if (sticker != null) {
                viewsBeanList.add(sticker.getViewsBean());
            }
        }

        // Views are sorted by ViewsBean's natural order before serializing, so the saved list does
        // not depend on the sticker view's internal order.
        Collections.sort(viewsBeanList);
        config.getContent().setViews(viewsBeanList);

        if (!TextUtils.isEmpty(mBackgroundView.getBgViewBean().getImage_url())) {

            config.getContent().setImage_url(mBackgroundView.getBgViewBean().getImage_url());
            config.getContent().setImage_type(mBackgroundView.getBgViewBean().getType());
        } else if (!TextUtils.isEmpty(mBackgroundView.getColor())) {
            config.getContent().setColor(mBackgroundView.getColor());
            config.getContent().setBgColorAlpha(mBackgroundView.getAlpha());
            config.getContent().setImage_url("");
        } else {
            config.getContent().setImage_url("");
            config.getContent().setColor("#FFFFFF");
            config.getContent().setBgColorAlpha(1f);
        }

        List<ConfigBean.ContentBean.ViewsBean> bgViewData = mCustomBgLayout.getBgViewData();
        for (int i = 0; i < bgViewData.size(); i++) {
            // Background cells get levels after all stickers; with 3 stickers the cells receive
            // levels 4, 5 and so on.
            bgViewData.get(i).setLevel(config.getContent().getViews().size() + 1 + i);
        }
        config.getContent().setBgViews(bgViewData);

        config.getContent().setWidth(mStickerView.getWidth());
        config.getContent().setHeight(mStickerView.getHeight());
        config.getContent().setJson_version(1);
        config.getContent().setLastSource("Android");
        // The /temp folder holds picked images written by addImageSticker; it is copied into the
        // draft, and every /temp prefix in the JSON is rewritten to the draft folder so the saved
        // paths point at the copies.
        StorageUtils.copyDir(StorageUtils.getSubDir("/temp"), fileDir.getAbsolutePath());
        String thumbPath = StorageUtils.getSubDir("/draft") + "/" + current + "/t_" + System.currentTimeMillis() + ".png";
        String json = new com.google.gson.Gson().toJson(config);
        StorageUtils.writeToFile(json.replace(StorageUtils.getSubDir("/temp"), fileDir.getAbsolutePath()), path);
        try {
            File f = new File(thumbPath);
            if (!f.exists()) {
                f.createNewFile();
            }
            // The thumbnail is exported with paperHeight × 5 as the size argument, the same value
            // createBook uses.
            mStickerParentLayout.exportImage(f, paperHeight * 5, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reopening a draft (type 4) deletes its original folder now that the new timestamped
        // folder is written, so the new folder replaces that draft instead of adding a second
        // copy. This does nothing when draftDir is empty.
        if (editType == 4) {
            deleteTempDir();
        }
    }

    /**
     * Derives the half-page count from the saved content height, rounding up: with paperHeight
     * 1841 and height 2800, (5600 + 1839) / 1841 = 4, while a height of exactly 1841 gives 2. Only
     * counts above 2 resize the container, and the scroll is used only for edit types other than 2
     * and 4.
     */
    private void calcPaperCount() {
        paperCount = ((int) config.getContent().getHeight() * 2 + paperHeight - 2) / paperHeight;
        if (paperCount - 2 > 0) {
            updatePaperSize(editType != 2 && editType != 4, true);
        }
    }

    /**
     * With isAdapter true the current paperCount is applied as is; otherwise the count grows by
     * one and a count past 10 is set back to 10 and returns without resizing. The divider layer is
     * made 10 dp taller than the paper container.
     */
    private void updatePaperSize(boolean smoothScrollBy, boolean isAdapter) {
        if (!isAdapter) {
            paperCount++;
            if (paperCount > 10) {
                paperCount = 10;
                return;
            }
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        layoutParams.height = (int) (paperHeight * 0.5 * paperCount);
        layoutParams.width = paperWidth;
        rlContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) rlLineDivider.getLayoutParams();
        lineLayoutParams.height = (int) (paperHeight * 0.5 * paperCount) + QMUIDisplayHelper.dp2px(this, 10);
        lineLayoutParams.width = paperWidth;
        rlLineDivider.setLayoutParams(lineLayoutParams);

        if (smoothScrollBy) {
            // The scroll is posted 200 ms later and moves by the new paper height plus one, so it
            // runs after the new layout height is applied.
            mScrollView.postDelayed(() -> {
                mScrollView.setSmoothScrollingEnabled(true);
                mScrollView.smoothScrollBy(0, (int) (paperHeight * 0.5 * paperCount + 1));
            }, 200);
        }

        updatePaperButtons();
        updateDividers();
    }

    /**
     * Removes one half page; at the minimum of 2 the count is restored and nothing is resized.
     */
    private void shrinkPaper() {
        paperCount--;
        if (paperCount < 2) {
            paperCount = 2;
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        layoutParams.height = (int) (paperHeight * 0.5 * paperCount);
        layoutParams.width = paperWidth;
        rlContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) rlLineDivider.getLayoutParams();
        lineLayoutParams.height = (int) (paperHeight * 0.5 * paperCount) + QMUIDisplayHelper.dp2px(this, 10);
        lineLayoutParams.width = paperWidth;
        rlLineDivider.setLayoutParams(lineLayoutParams);

        updatePaperButtons();
        updateDividers();
    }

    /**
     * At 10 only the remove button stays active, at 2 or below only the add button, and in between
     * both are enabled; disabled buttons are drawn at half alpha.
     */
    private void updatePaperButtons() {
        if (paperCount >= 10) {
            //达到最大
            rlIncPaper.setAlpha(0.5f);
            rlIncPaper.setEnabled(false);

            rlDecPaper.setAlpha(1f);
            rlDecPaper.setEnabled(true);
        } else if (paperCount <= 2) {
            rlIncPaper.setAlpha(1f);
            rlIncPaper.setEnabled(true);

            rlDecPaper.setAlpha(0.5f);
            rlDecPaper.setEnabled(false);
        } else {
            rlIncPaper.setAlpha(1f);
            rlIncPaper.setEnabled(true);

            rlDecPaper.setAlpha(1f);
            rlDecPaper.setEnabled(true);
        }
    }

    /**
     * Draws one divider per full page: paperCount 5 gives 2 dividers, placed at paperHeight × 1
     * and × 2 and shifted up 10 dp so the 20 dp divider view is centered on the page edge.
     */
    private void updateDividers() {
        int lineCount = paperCount / 2;
        if (paperCount < 2) {
            paperCount = 2;
        }

        rlLineDivider.removeAllViews();
        for (int i = 1; i < lineCount + 1; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.edit_view_paper_divide, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(this, 20));
            layoutParams.topMargin = paperHeight * i - QMUIDisplayHelper.dp2px(this, 10);
            view.setLayoutParams(layoutParams);
            rlLineDivider.addView(view);
        }
    }

    /**
     * New text goes on top, at a level equal to the current sticker count; replayed text keeps its
     * saved level and is inserted at its index.
     */
    private void addTextSticker(ConfigBean.ContentBean.ViewsBean textBean, boolean isInit, int level) {
        TextSticker stickerDrawable = new TextSticker(this, textBean);
        if (!isInit) {
            stickerDrawable.getViewsBean().setLevel(mStickerView.getStickerCount());
        }
        mStickerView.insertSticker(stickerDrawable, isInit, level, 1);
    }

    /**
     * Loads through the application context, scales the sticker, tints it if the bean color starts
     * with '#', and inserts it as a new sticker at index 0 with count 1.
     */
    private void addPasterSticker(String path, ConfigBean.ContentBean.ViewsBean old) {
        com.bumptech.glide.Glide.with(BaseApplication.appContext).asBitmap().load(ApiServiceFactory.createApiService(path))
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // The paste is scaled to the width QMUIDisplayHelper.dp2px(this, 100) returns. For example,
                        // a 600-wide bitmap with a 300 target gives 0.5.
                        float factor = QMUIDisplayHelper.dp2px(EditActivity.this, 100) * 1f / resource.getWidth();
                        Bitmap temp = BitmapUtils.scale(resource, factor, factor);
                        StickerDrawable drawable = new StickerDrawable(old, temp);
                        if (!TextUtils.isEmpty(old.getColor()) && old.getColor().startsWith("#")) {
                            drawable.setColor(Color.parseColor(old.getColor()));
                        }
                        mStickerView.insertSticker(drawable, false, 0, 1);
                    }
                });
    }

    /**
     * Empty paths and undecodable files are skipped. The scaled bitmap is written as a PNG into
     * /temp, and its path, size and a top level are recorded, so saveDraft can copy the file into
     * the draft folder and rewrite its path.
     */
    private void addImageSticker(String path, int index, int count) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(path);
        if (bitmap == null) {
            return;
        }
        // The bitmap is scaled to the width QMUIDisplayHelper.dp2px(this, 150) returns, keeping its aspect ratio.
        // For example, a 900-wide pick with a 450 target gives 0.5.
        float factor = QMUIDisplayHelper.dp2px(this, 150) * 1f / bitmap.getWidth();
        Bitmap target = BitmapUtils.scale(bitmap, factor, factor);
        // The file name joins uptimeMillis with a random integer.
        String name = String.valueOf(SystemClock.uptimeMillis()) + new Random(1000000).nextInt() + ".png";
        String filePath = String.format("%s/%s", StorageUtils.getSubDir("/temp"), name);

        Logger2.logError("保存选中图片是否成功" + com.blankj.utilcode.util.ImageUtils.save(target, filePath, Bitmap.CompressFormat.PNG));

        Drawable drawable = new BitmapDrawable(getResources(), target);
        StickerDrawable stickerDrawable = new StickerDrawable(drawable, name);
        stickerDrawable.getViewsBean().setLevel(mStickerView.getStickerCount());
        stickerDrawable.getViewsBean().setLocalFilePath(filePath);
        stickerDrawable.getViewsBean().setWidth(drawable.getIntrinsicWidth());
        stickerDrawable.getViewsBean().setHeight(drawable.getIntrinsicHeight());
        mStickerView.insertSticker(stickerDrawable, false, index, count);
    }

    // 添加画笔，BrushParamBean 中的 brushWrapList 为画笔图片
    private void addBrushSticker(BrushParamBean params, @Nullable ConfigBean.ContentBean.ViewsBean old, int level) {
        //如果是模板中的画笔，则直接贴上去
        if (params.isTemplate) {
            BrushFloatView brushFloatView = new BrushFloatView(this);
            List<Bitmap> brushBitmaps = new ArrayList<>();
            if (params.brushWrapList != null) {
                for (BrushWrap brushWrap : params.brushWrapList) {
                    // Each brush bitmap is copied as mutable ARGB_8888 so the drawing view can
                    // modify its own copies.
                    Bitmap bitmap = brushWrap.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    brushBitmaps.add(bitmap);
                }
            }
            // Line brushes need only the bean and the paperWidth / designWidth scale; other
            // brushes are bound with their bitmaps and contentScale.
            if ("line".equals(params.brushType)) {
                brushFloatView.bindView(old, paperWidth * 1f / designWidth, params.isTemplate);
            } else {
                brushFloatView.bindViewWithBitmaps(old, brushBitmaps, contentScale, params.isTemplate);
            }
            brushFloatView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            brushFloatView.setOnActionUpListener(new BrushFloatView.OnActionUpListener() {
                @Override
                public void onBitmapReady(BrushFloatView floatView, Bitmap bitmap, ConfigBean.ContentBean.ViewsBean viewsBean, boolean isInit) {
                    StickerDrawable stickerDrawable = new StickerDrawable(viewsBean, bitmap);
                    stickerDrawable.getViewsBean().setLevel(mStickerView.getStickerCount());
                    stickerDrawable.getViewsBean().setBrushSize(viewsBean.getBrushSize());
                    stickerDrawable.getViewsBean().showBorder = true;
                    stickerDrawable.getViewsBean().showIcon = true;
                    mStickerView.insertSticker(stickerDrawable, isInit, level, 1);
                    // Freshly drawn strokes deselect the new sticker, while replayed ones free
                    // their bitmaps and remove the float view, which is no longer needed.
                    if (!isInit) {
                        mStickerView.setHandlingSticker(null);
                    } else {
                        floatView.recycleBitmaps();
                        rlContainer.removeView(floatView);
                    }
                }

                @Override
                public void onActionUp(BrushFloatView floatView) {
                    rlContainer.removeView(floatView);
                }
            });
            rlContainer.addView(brushFloatView);
        } else {
            mBrushStyleLayout.setBrushType(params.brushType);
            showOnlyLayout(mBrushStyleLayout);

            brushView = new BrushIntegerView(this);
            List<Bitmap> brushBitmaps = new ArrayList<>();
            if (params.brushWrapList != null) {
                for (BrushWrap brushWrap : params.brushWrapList) {
                    Bitmap bitmap = brushWrap.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    brushBitmaps.add(bitmap);
                }
            }

            // The brush's picture URLs are stored in the new bean so a saved config can load them
            // again when replayed.
            List<String> pics = new ArrayList<>();
            for (BrushBean.BrushItemBean.ImageBean imageBean : params.itemBean.getList()) {
                pics.add(imageBean.getContent());
            }
            ConfigBean.ContentBean.ViewsBean viewsBean = new ConfigBean.ContentBean.ViewsBean();
            viewsBean.setBrushPics(pics);
            viewsBean.setType(2);
            viewsBean.setBrushType(params.brushType);
            viewsBean.setBrushSize(mBrushStyleLayout.getDefaultBrushSize());
            viewsBean.setAlpha(1f);
            viewsBean.setLineAlpha(1f);
            viewsBean.setLine_width(params.itemBean.getLine_width());
            viewsBean.setLine_spacing(params.itemBean.getLine_spacing());
            viewsBean.setLine_long(params.itemBean.getLine_long());
            // Tape brushes start in straight-line mode; the style panel can switch this later
            // through onBrushStyle.
            viewsBean.setStraightLine("tape".equals(params.brushType));
            if ("line".equals(params.brushType)) {
                brushView.bindView(viewsBean, paperWidth * 1f / designWidth, params.isTemplate);
            } else {
                brushView.bindBitmaps(viewsBean, brushBitmaps, contentScale, params.isTemplate);
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            brushView.setLayoutParams(layoutParams);
            brushView.setOnActionUpListener(new BrushIntegerView.EditListener() {
                @Override
                public void onEdited(BrushIntegerView brushView, Bitmap bitmap, ConfigBean.ContentBean.ViewsBean viewsBean, boolean isInit) {
                    StickerDrawable drawable = new StickerDrawable(viewsBean, bitmap);
                    Logger2.logError("width = " + viewsBean.getWidth() + " height = " + viewsBean.getHeight() + " centerX = " + viewsBean.getCenter_x() + " centerY = " + viewsBean.getCenter_y());
                    Logger2.logError("bitmap.getWidth() = " + bitmap.getWidth() + "bitmap.getHeight() = " + bitmap.getHeight());
                    drawable.getViewsBean().setLevel(mStickerView.getStickerCount());
                    drawable.getViewsBean().showBorder = true;
                    drawable.getViewsBean().showIcon = true;
                    mStickerView.insertSticker(drawable, isInit, level, 1);
                    // Each finished stroke becomes a top-level sticker and is deselected, while
                    // the drawing view stays open for the next stroke.
                    mStickerView.setHandlingSticker(null);
                }

                @Override
                public void onEditedWithoutBitmap(BrushIntegerView brushIntegerView) {

                }
            });
            rlContainer.addView(brushView);
        }
    }

    /**
     * Default bean for new text: its first argument is SystemClock.uptimeMillis(), with sizes from
     * TextDefaults and a gray text color.
     */
    private ConfigBean.ContentBean.ViewsBean createDefaultText() {
        return new ConfigBean.ContentBean.ViewsBean(SystemClock.uptimeMillis(), 0, TextDefaults.DEFAULT_WIDTH,
                TextDefaults.DEFAULT_HEIGHT, 1.0F, "#787878", 1, TextDefaults.DEFAULT_TEXT, 16, 1.0F, 1.0F,
                "Aa喵不可言.ttf",
                "https://cdn.example/font/17/181bcc44a473dece733ed82848aa19f1.ttf");
    }

    /**
     * Passes the remote content, local path and type to the background view, which loads the
     * image.
     */
    private void setBackgroundImage(String bacBeanContent, String localFilePath,int type) {
        mBackgroundView.loadBackground(bacBeanContent, localFilePath,type);
    }


    /**
     * Alpha from 0 to 1 is stored on the bean and applied as 0 to 255, for example 0.6 gives 153;
     * without a current sticker nothing changes.
     */
    private void applyStickerAlpha(float alpha, ConfigBean.ContentBean.ViewsBean old) {
        if (mStickerView.getCurrentSticker() != null) {
            mStickerView.getCurrentSticker().getViewsBean().setAlpha(alpha);
            mStickerView.getCurrentSticker().setStickerAlpha((int) (alpha * 255));
            mStickerView.updateSticker(mStickerView.getCurrentSticker(), old);
        }
    }

    /**
     * Hides every overlay panel whose id differs from the target, or all of them for null, then
     * shows the target at half height unless it is already showing. Bottom-bar panels are not
     * affected.
     */
    private void showOnlyLayout(AbsLayout layout) {
        for (AbsLayout absLayout : layouts) {
            if (layout == null) {
                if (absLayout.showing()) {
                    absLayout.hide();
                }
            } else if (layout.getId() != absLayout.getId()) {
                if (absLayout.showing()) {
                    absLayout.hide();
                }
            }
        }
        if (layout != null) {
            if (!layout.showing()) {
                layout.showHalf();
            }
        }
    }

    /**
     * The layer button is dimmed to 0.4 alpha when disabled.
     */
    private void setCoverageEnabled(boolean enabled) {
        if (tvCoverage != null) {
            tvCoverage.setEnabled(enabled);
            tvCoverage.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /**
     * Builds the layer popup; after each move the four buttons are re-enabled or disabled so that
     * a sticker at the top cannot be raised and one at the bottom cannot be lowered.
     */
    private QMUIPopup createOperationPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.edit_pop_operation_layout, null);
        contentView.findViewById(R.id.tvSetTop).setOnClickListener(v -> {
            //置顶
            mStickerView.bringToFront();
            setOperationEnabled(1, false);
            setOperationEnabled(2, false);
            setOperationEnabled(3, true);
            setOperationEnabled(4, true);
        });

        contentView.findViewById(R.id.tvSetUpper).setOnClickListener(v -> {
            //上移
            mStickerView.moveForward();
            setOperationEnabled(4, true);
            setOperationEnabled(3, true);
            // An index of count - 1 means the sticker is now the topmost, so both raising actions
            // are disabled.
            if (mStickerView.getCurrentStickerIndex() == mStickerView.getStickerCount() - 1) {
                setOperationEnabled(1, false);
                setOperationEnabled(2, false);
            }
        });

        contentView.findViewById(R.id.tvNextLayer).setOnClickListener(v -> {
            //下移
            mStickerView.moveBackward();
            setOperationEnabled(1, true);
            setOperationEnabled(2, true);

            if (mStickerView.getCurrentStickerIndex() == 0) {
                setOperationEnabled(3, false);
                setOperationEnabled(4, false);
            }
        });

        contentView.findViewById(R.id.tvSetBottom).setOnClickListener(v -> {
            //置底
            mStickerView.sendToBack();
            setOperationEnabled(4, false);
            setOperationEnabled(3, false);
            setOperationEnabled(1, true);
            setOperationEnabled(2, true);
        });
        return new QMUIPopup(this, QMUIDisplayHelper.dp2px(this, 175), ViewGroup.LayoutParams.WRAP_CONTENT).arrow(false).shadow(false)
                .bgColor(ResourceUtils.getColor(R.color.color_00000000)).borderWidth(0).removeBorderWhenShadow(false)
                .view(contentView)
                .offsetX(QMUIDisplayHelper.dp2px(this, 0))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(this, -120));
    }

    /**
     * Codes 1 to 4 map to bring to top, move up, move down and send to bottom; any other code is
     * ignored.
     */
    private void setOperationEnabled(int type, boolean enable) {
        switch (type) {
            case 1:
                //置顶
                operationPopup.getDecorView().findViewById(R.id.tvSetTop).setEnabled(enable);
                operationPopup.getDecorView().findViewById(R.id.tvSetTop).setAlpha(enable ? 1f : 0.4f);
                break;
            case 2:
                //上移
                operationPopup.getDecorView().findViewById(R.id.tvSetUpper).setEnabled(enable);
                operationPopup.getDecorView().findViewById(R.id.tvSetUpper).setAlpha(enable ? 1f : 0.4f);
                break;
            case 3:
                //下移
                operationPopup.getDecorView().findViewById(R.id.tvNextLayer).setEnabled(enable);
                operationPopup.getDecorView().findViewById(R.id.tvNextLayer).setAlpha(enable ? 1f : 0.4f);
                break;
            case 4:
                //置底
                operationPopup.getDecorView().findViewById(R.id.tvSetBottom).setEnabled(enable);
                operationPopup.getDecorView().findViewById(R.id.tvSetBottom).setAlpha(enable ? 1f : 0.4f);
                break;
            default:
        }
    }

    /**
     * Allows up to five images; with several picks each sticker receives its index and the total
     * count, and a single pick is inserted as index 0 of 1.
     */
    private void pickImages() {
        Album.image(this).multipleChoice().camera(true).columnCount(3).selectCount(5).onResult(result -> {
            if (result.size() > 1) {
                for (int i = 0; i < result.size(); i++) {
                    addImageSticker(result.get(i).getPath(), i, result.size());
                }
            } else if (result.size() == 1) {
                addImageSticker(result.get(0).getPath(), 0, 1);
            }
        }).onCancel(result -> {}).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the same value passed to .requestCode() on the crop builder in onSelectPhoto.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> path = com.yanzhenjie.durban.Durban.parseResult(data);
                if (path != null && path.size() > 0) {
                    // Simulating the bar tap opens the background panel so the new cell can be
                    // seen right away.
                    mBottomBar.findBarById(R.id.edit_add_bac).performClick();
                    //压缩裁剪后的图片
                    String dirPath = StorageUtils.getAvatarDir() + "/";
                    // The cell snapshot is pushed before compression starts; if compression fails
                    // the uncompressed crop is added instead, so an image is placed either way.
                    saveUndoBgLayout();
                    top.zibin.luban.Luban.with(this).load(path.get(0)).ignoreBy(512).setFocusAlpha(true).setTargetDir(dirPath).setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() { }
                        @Override
                        public void onSuccess(File file) {
                            mCustomBgLayout.addLocalBgView(getPaperScrollOffset(), file.getAbsolutePath());
                        }
                        @Override
                        public void onError(Throwable e) {
                            mCustomBgLayout.addLocalBgView(getPaperScrollOffset(), path.get(0));
                        }
                    }).launch();
                }
            }
        }
    }

    /**
     * Returns the vertical center of the page the scroll position falls in, which is where a new
     * background cell is placed; with paperHeight 1841 a scroll of 2000 lies between 920.5 and
     * 2761.5 and returns 2761.5. Any scroll past the fourth page returns the center of the fifth.
     */
    private float getPaperScrollOffset() {
        float scroll = mScrollView.getScrollY();
        if (scroll <= paperHeight / 2f) {
            return paperHeight / 2f;
        } else if (scroll > paperHeight / 2f && scroll <= paperHeight / 2f + paperHeight) {
            return paperHeight / 2f + paperHeight;
        } else if (scroll > paperHeight / 2f + paperHeight && scroll <= paperHeight / 2f + paperHeight * 2) {
            return paperHeight / 2f + paperHeight * 2;
        } else if (scroll > paperHeight / 2f + paperHeight * 2 && scroll <= paperHeight / 2f + paperHeight * 3) {
            return paperHeight / 2f + paperHeight * 3;
        } else {
            return paperHeight / 2f + paperHeight * 4;
        }
    }

    /**
     * With pending undo records the user chooses between discarding and saving. Discarding deletes
     * /temp and finishes; saving runs saveDraft and the cleanup on a worker thread, then dismisses
     * the dialog and finishes on the UI thread.
     */
    private void confirmExit() {
        LinkedList<OperationBean> stack = mStickerView.undoStack;
        if (stack != null && stack.size() > 0) {
            CustomDialog customDialog = new CustomDialog.Builder(this).setCustomLayoutId(R.layout.main_dialog_option).setText(R.id.tv_content, getString(R.string.text_is_save_draft_box)).setText(R.id.tv_cancel, getString(R.string.text_no)).setText(R.id.tv_confirm, getString(R.string.text_save)).setCancelable(true).create();
            customDialog.setOnClickListener(R.id.tv_cancel, v -> {
                ClickUtils.checkClick(v);
                SoundPlayer.getInstance().playClickSound();
                //放弃此次编辑，删除缓存
                cleanOrSaveTemp(true);
                customDialog.dismiss();
                finish();
            });
            customDialog.setOnClickListener(R.id.tv_confirm, v -> {
                ClickUtils.checkClick(v);
                SoundPlayer.getInstance().playClickSound();
                customDialog.dismiss();
                SdkManager.getInstance().showLoading(this, "保存中").setCancelable(false).setCanceledOnTouchOutside(false);
                TaskExecutor.getInstance().execute(() -> {
                    saveDraft();
                    cleanOrSaveTemp(true);
                    runOnUiThread(() -> {
                        SdkManager.getInstance().dismiss();
                        ToastUtils.show("保存成功");
                        finish();
                    });
                });
            });
            customDialog.show();
            // A pending autosave is canceled so it cannot rewrite temp.json while the dialog is
            // open.
            throttle.cancel();
        } else {
            // With nothing to undo the screen closes at once, and the template cache is cleared
            // unless this is a temporary draft.
            if (!isTemporary) {
                clearTemplateCache();
            }
            finish();
        }
    }

    /**
     * Most actions first close the overlay panels, except while a brush is being drawn, then play
     * the click sound.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            SoundPlayer.getInstance().playClickSound();
            layoutManager.hide(null);
            showOnlyLayout(null);
            mBottomBar.clearSelected();
            confirmExit();
        } else if (id == R.id.mTvUndo) {
            //撤销
            if (isNoOverlayShowing()) {
                showOnlyLayout(null);
            }
            SoundPlayer.getInstance().playClickSound();
            // The result of undo sets the undo button's alpha: 1 when it returns true, 0.4
            // otherwise.
            if (mStickerView.undo()) {
                mTvUndo.setAlpha(1f);
            } else {
                mTvUndo.setAlpha(0.4f);
            }
        } else if (id == R.id.mTvRedo) {
            //重做
            if (isNoOverlayShowing()) {
                showOnlyLayout(null);
            }
            SoundPlayer.getInstance().playClickSound();
            if (mStickerView.redo()) {
                mTvRedo.setAlpha(1f);
            } else {
                mTvRedo.setAlpha(0.4f);
            }
        } else if (id == R.id.tvCoverage) {
            //图层
            if (isNoOverlayShowing()) {
                showOnlyLayout(null);
            }
            SoundPlayer.getInstance().playClickSound();
            operationPopup.show(tvCoverage);
        } else if (id == R.id.tvDone) {
            //完成
            if (isNoOverlayShowing()) {
                showOnlyLayout(null);
            }
            SoundPlayer.getInstance().playSound(4);
            // The done dialog needs a logged-in user and a cached book list under the Hawk key;
            // without the list the tap does nothing.
            if (ObsConfig.isUserLoggedIn()) {
                ShouZhangBookListBean wrap = com.orhanobut.hawk.Hawk.get("shouzhang_book_list_bean");
                if (wrap == null) {
                    return;
                }
                doneDialog = new EditDoneDialog(this, shouZhangBean).build().setBookList(wrap.getData()).show();
            } else {
                ToastUtils.show("您还未登录呢...");
            }
        } else if (id == R.id.rlIncPaper) {
            if (isNoOverlayShowing()) {
                showOnlyLayout(null);
            }
            SoundPlayer.getInstance().playClickSound();
            updatePaperSize(true, false);
            // Page changes are recorded on the undo stack with codes 9 and 10 together with the
            // current sticker.
            mStickerView.pushUndo(new OperationBean(9, mStickerView.getCurrentSticker()), true);
        } else if (id == R.id.rlDecPaper) {
            if (isNoOverlayShowing()) {
                showOnlyLayout(null);
            }
            SoundPlayer.getInstance().playClickSound();
            shrinkPaper();
            mStickerView.pushUndo(new OperationBean(10, mStickerView.getCurrentSticker()), true);
        }
    }

    @Override
    public void onBackPressed() {
        // When layoutManager.onBackPressed returns true the overlays close and the exit flow
        // starts; otherwise only the bar selection is cleared.
        if (layoutManager.onBackPressed()) {
            showOnlyLayout(null);
            confirmExit();
        } else {
            mBottomBar.clearSelected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the panels registered with layoutManager in bindLayouts.
        layoutManager.removeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending autosave when the screen leaves the foreground.
        throttle.cancel();
    }

    @Override
    public void onChangeState(AbsLayout absLayout, int showType) {
        // Any panel opening, except one with the image button's id, clears the selected sticker.
        if (mStickerView != null && absLayout.getId() != R.id.edit_add_image) {
            if (showType != AbsLayout.TYPE_HIDE) {
                mStickerView.setHandlingSticker(null);
            }
        }
        if (ivMask != null) {
            // The mask fades in over 200 ms only when it was hidden; hiding resets alpha to 0 so
            // the next fade starts from transparent.
            if (showType != AbsLayout.TYPE_HIDE && ivMask.getVisibility() == View.GONE) {
                ivMask.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivMask, "alpha", 0f, 1f);
                objectAnimator.setDuration(200);
                objectAnimator.start();

            } else if (showType == AbsLayout.TYPE_HIDE) {
                ivMask.setAlpha(0f);
                ivMask.setVisibility(View.GONE);
            }
        }

        if (absLayout.getId() == R.id.mTieZhiLayout && showType != AbsLayout.TYPE_HIDE) {
            //贴纸出现的时候
            if (!com.orhanobut.hawk.Hawk.get("guide_more_paster", false)) {
                new BottomPanelDialog().show(this, R.layout.main_dialog_single_guide_more_paster).setCloseListener(new BottomPanelDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        navigateTo(MorePasterActivity.class);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                    }
                }).display();
                com.orhanobut.hawk.Hawk.put("guide_more_paster", true);
            }
        }
    }

    /**
     * Sticker category events from other screens select a category in the sticker panel or reload
     * its category list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasterEvent(TypeMessage message) {
        if (message.getCode() == TypeMessage.SELECT_CATEGORY) {
            mTieZhiLayout.selectedCategoryId(message.getText());
        } else if (message.getCode() == TypeMessage.CATEGORIES_CHANGED) {
            mTieZhiLayout.refreshCategory();
        }
    }

    /**
     * Code 12 records the background bean and all cells together, the shape restored by case 8 of
     * onEventBus.
     */
    public void saveUndoBackground() {
        mStickerView.pushUndo(new OperationBean(12, mBackgroundView.getBgViewBean().clone(), mCustomBgLayout.getBgViewData()), true);
    }

    /**
     * Code 11 records only the cell list, restored by case 7 of onEventBus.
     */
    public void saveUndoBgLayout() {
        mStickerView.pushUndo(new OperationBean(11, mCustomBgLayout.getBgViewData()), true);
    }

    /**
     * Code 3 records only the background bean, restored by case 3 of onEventBus.
     */
    public void saveUndoBackgroundAlpha() {
        mStickerView.pushUndo(new OperationBean(3, mBackgroundView.getBgViewBean().clone()), true);
    }

    /**
     * Builds the config for submission the same way saveDraft does, but records paperWidth as the
     * width. The thumbnail is then exported and compressed on a worker thread, and the compressed
     * file is handed to CompressProgressCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createBook(HandBookMessage handBookMessage) {
        loadingDialog = new CustomDialog.Builder(this).
            setCustomLayoutId(R.layout.main_dialog_load_template).
            setText(R.id.mTvContent,"保存手帐中...").
            setCancelable(false).show();
        loadingDialog.setOnClickListener(R.id.tv_cancel, v -> {
            loadingDialog.dismiss();
        });

        // A pending autosave is canceled so temp.json is not rewritten while the book is being
        // saved.
        throttle.cancel();
        createHandBook = handBookMessage.handBook;

        config.getContent().setWidth(paperWidth);
        config.getContent().setHeight(mStickerView.getHeight());
        config.setTitle(handBookMessage.handBook.getTitle());
        List<ConfigBean.ContentBean.ViewsBean> viewsBeanList = new ArrayList<>();
        List<Sticker> stickerList = mStickerView.getSortedStickerList();
        for (Sticker sticker : stickerList) {
            if (sticker != null) {
                viewsBeanList.add(sticker.getViewsBean());
            }
        }

        Collections.sort(viewsBeanList);
        config.getContent().setViews(viewsBeanList);

        if (!TextUtils.isEmpty(mBackgroundView.getBgViewBean().getImage_url())) {

            config.getContent().setImage_url(mBackgroundView.getBgViewBean().getImage_url());
            config.getContent().setImage_type(mBackgroundView.getBgViewBean().getType());
        } else if (!TextUtils.isEmpty(mBackgroundView.getColor())) {
            config.getContent().setImage_url("");
            config.getContent().setColor(mBackgroundView.getColor());
            config.getContent().setBgColorAlpha(mBackgroundView.getAlpha());
        } else {
            config.getContent().setImage_url("");
            config.getContent().setColor("#FFFFFF");
            config.getContent().setBgColorAlpha(1f);
        }

        List<ConfigBean.ContentBean.ViewsBean> bgViewData = mCustomBgLayout.getBgViewData();
        for (int i = 0; i < bgViewData.size(); i++) {
            bgViewData.get(i).setLevel(config.getContent().getViews().size() + 1 + i);
        }
        config.getContent().setBgViews(bgViewData);
        String filePath = StorageUtils.getSubDir("/cache/thumbnail") + "/" + System.currentTimeMillis() + ".png";
        TaskExecutor.getInstance().execute(() -> {
            try {
                File f = new File(filePath);
                if (!f.exists()) {
                    f.createNewFile();
                }
                // The sticker view is locked before the export and is not unlocked here.
                mStickerView.setLocked(true);
                mStickerParentLayout.exportImage(f, paperHeight * 5, false);
                top.zibin.luban.Luban.with(this).load(f.getAbsolutePath()).ignoreBy(512).setFocusAlpha(true).setTargetDir(StorageUtils.getCompressThumbDir()).setCompressListener(new CompressProgressCallback(this, f)).launch();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Deletes the reopened draft's folder and posts FlagMessage(true); with no draft folder it
     * does nothing.
     */
    private void deleteTempDir() {
        if (!TextUtils.isEmpty(draftDir)) {
            com.blankj.utilcode.util.FileUtils.delete(draftDir);
            EventBus.getDefault().post(new FlagMessage(true));
        }
    }

    /**
     * With clean set it deletes the /temp folder; otherwise it writes temp.json into /temp using
     * the same serialization as saveDraft, and skips writing when the sticker view is null.
     */
    private void cleanOrSaveTemp(boolean clean) {
        File catch_temp = new File(StorageUtils.getSubDir("/temp"));
        if (clean) {
            if (catch_temp.exists() && catch_temp.isDirectory()) {
                com.blankj.utilcode.util.FileUtils.delete(catch_temp);
            }
        } else {
            if (!catch_temp.exists()) {
                catch_temp.mkdirs();
            }
            File path = new File(catch_temp, "temp.json");
            if (mStickerView == null) {
                return;
            }

            List<ConfigBean.ContentBean.ViewsBean> viewsBeanList = new ArrayList<>();
            List<Sticker> currentStickerList = mStickerView.getSortedStickerList();

            for (Sticker sticker : currentStickerList) {
                if (sticker != null) {
                    viewsBeanList.add(sticker.getViewsBean());
                }
            }

            Collections.sort(viewsBeanList);
            config.getContent().setViews(viewsBeanList);
            if (!TextUtils.isEmpty(mBackgroundView.getBgViewBean().getImage_url())) {
                config.getContent().setImage_url(mBackgroundView.getBgViewBean().getImage_url());
                config.getContent().setImage_type(mBackgroundView.getBgViewBean().getType());
            } else if (!TextUtils.isEmpty(mBackgroundView.getColor())) {
                config.getContent().setImage_url("");
                config.getContent().setColor(mBackgroundView.getColor());
                config.getContent().setBgColorAlpha(mBackgroundView.getAlpha());
            } else {
                config.getContent().setImage_url("");
                config.getContent().setColor("#FFFFFF");
                config.getContent().setBgColorAlpha(1f);
            }

            List<ConfigBean.ContentBean.ViewsBean> bgViewData = mCustomBgLayout.getBgViewData();
            for (int i = 0; i < bgViewData.size(); i++) {
                bgViewData.get(i).setLevel(config.getContent().getViews().size() + 1 + i);
            }
            config.getContent().setBgViews(bgViewData);

            config.getContent().setWidth(mStickerView.getWidth());
            config.getContent().setHeight(mStickerView.getHeight());
            config.getContent().setJson_version(1);
            config.getContent().setLastSource("Android");

            StorageUtils.writeStringToPath(new com.google.gson.Gson().toJson(config), path.getAbsolutePath());
        }
    }

    /**
     * A missing path, a missing file or a directory leaves the config from initConfig and skips
     * setupContent.
     */
    private void loadConfig(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                String s = FileUtils.readText(path);
                config = new com.google.gson.Gson().fromJson(s, ConfigBean.class);
                setupContent();
            }
        }
    }

    /**
     * Sticky events are delivered on registration as well as when posted. Cases 3, 7 and 8 replay
     * undo or redo records: the current state is pushed onto the opposite stack, the redo stack
     * for an undo action and the undo stack otherwise, and then the stored state is applied.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case 3: { //背景颜色及透明度
                ConfigBean.ContentBean.ViewsBean current = mBackgroundView.getBgViewBean().clone();
                if ("undo".equals(messageEvent.getAction())) {
                    mStickerView.pushRedo(new OperationBean(3, current));
                } else {
                    mStickerView.pushUndo(new OperationBean(3, current), false);
                }
                ConfigBean.ContentBean.ViewsBean bean = (ConfigBean.ContentBean.ViewsBean) messageEvent.getData();
                // A background image takes priority; otherwise the color is used, falling back to
                // white for a missing or non-'#' color, and an alpha of 0 leaves the current alpha
                // unchanged.
                if (!TextUtils.isEmpty(bean.getImage_url())) {
                    mBackgroundView.loadBackground(bean.getImage_url(),bean.getLocalFilePath(), bean.getType());
                    break;
                }
                if (!TextUtils.isEmpty(bean.getColor()) && bean.getColor().startsWith("#")) {
                    mBackgroundView.setColor(bean.getColor());
                } else {
                    mBackgroundView.setColor("#FFFFFF");
                }
                if (bean.getAlpha() != 0f) {
                    mBackgroundView.setAlpha(bean.getAlpha());
                }
                break;
            }
            case 4: {
                // Each of these events schedules a debounced temp.json write, and its integer
                // payload then sets the undo and redo alphas: 0 and 1 make them full, 2 and 3 dim
                // them to 0.4.
                throttle.execute(() -> cleanOrSaveTemp(false));
                int code = (Integer) messageEvent.getData();
                switch (code) {
                    case 0:
                        mTvUndo.setAlpha(1f);
                        break;
                    case 1:
                        mTvRedo.setAlpha(1f);
                        break;
                    case 2:
                        mTvUndo.setAlpha(0.4f);
                        break;
                    case 3:
                        mTvRedo.setAlpha(0.4f);
                        break;
                    default:
                }
                break;
            }
            case 5:
                // 增加页面
                updatePaperSize(true, false);
                break;
            case 6:
                // 减少页面
                shrinkPaper();
                break;
            case 7: {
                if ("undo".equals(messageEvent.getAction())) {
                    mStickerView.pushRedo(new OperationBean(11, mCustomBgLayout.getBgViewData()));
                } else {
                    mStickerView.pushUndo(new OperationBean(11, mCustomBgLayout.getBgViewData()), false);
                }
                // The current cells are pushed onto the opposite stack before the stored cell list
                // replaces them.
                mCustomBgLayout.replaceViews(((OperationBean) messageEvent.getData()).getBgViewsBeanData());
                break;
            }
            case 8: {
                if ("undo".equals(messageEvent.getAction())) {
                    mStickerView.pushRedo(new OperationBean(12,
                            mBackgroundView.getBgViewBean().clone(), mCustomBgLayout.getBgViewData()));
                } else {
                    mStickerView.pushUndo(new OperationBean(12,
                            mBackgroundView.getBgViewBean().clone(), mCustomBgLayout.getBgViewData()), false);
                }
                OperationBean operation = (OperationBean) messageEvent.getData();
                ConfigBean.ContentBean.ViewsBean bgViewBean = operation.getBean();
                if (!TextUtils.isEmpty(bgViewBean.getImage_url())) {
                    mBackgroundView.loadBackground(bgViewBean.getImage_url(),bgViewBean.getLocalFilePath(), bgViewBean.getType());
                } else {
                    if (!TextUtils.isEmpty(bgViewBean.getColor()) && bgViewBean.getColor().startsWith("#")) {
                        mBackgroundView.setColor(bgViewBean.getColor());
                    } else {
                        mBackgroundView.setColor("#FFFFFF");
                    }
                    if (bgViewBean.getAlpha() != 0f) {
                        mBackgroundView.setAlpha(bgViewBean.getAlpha());
                    }
                }
                // The stored cell list is applied after the background, so both parts of the code
                // 12 record are restored together.
                mCustomBgLayout.replaceViews(((OperationBean) messageEvent.getData()).getBgViewsBeanData());
                break;
            }
            default:
                break;
        }
    }
}
