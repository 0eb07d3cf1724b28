/*
 * Builds a bottom panel that edits one text sticker's style record (ViewsBean) in place. It has a
 * top bar with keyboard, size-step and close buttons, plus three tabs chosen through
 * sortStyleLayout: font, color with opacity, and alignment/shadow/bold/spacing. setViewBean binds
 * the sticker and its bean, fills the controls through changeData and marks the matching font and
 * color; until then, every edit handler returns early because viewBean is null. Each edit writes
 * straight into viewBean, then changeCallBack hands the sticker and bean to the registered
 * OnChangeAttrTextStickerListener. Font items arrive from outside through setFontData, missing
 * fonts are downloaded with their rows tracked by URL, and showHalf and hide slide the panel by
 * animating its bottom margin.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.lzy.okgo.OkGo;
import app.download.DownloadEntity;
import app.download.DownloadManager;
import app.support.StorageUtils;
import app.theme.ColorPalettes;
import app.album.TextSticker;
import app.util.ToastUtils;
import app.util.ViewUtil;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.bean.FontBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.adapter.EditColorAdapter;
import com.valmevik.module_main.ui.adapter.FontStyleAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so a single onClick dispatches by view id for every button in
 * the panel; showType, halfHeight, halfTime, mViewObj, stateListener and animatorSet used below
 * are inherited from AbsLayout.
 */
public class TextStyleLayout extends AbsLayout implements View.OnClickListener {

    /**
     * Inflated root whose height sets the slide distance in showHalf; it is registered for clicks
     * but has no branch in onClick, so taps on the panel background are consumed here without
     * effect.
     */
    public FrameLayout rootLayout;
    public FrameLayout flJIanPan;
    /**
     * Tab strip whose positions 0, 1 and 2 reveal the font grid, the color panel and the layout
     * panel.
     */
    public SingleChoiceLayout sortStyleLayout;
    public ImageView ivSub;
    /**
     * Shows the bound text size; changeData writes it clamped to 8..50 and truncated to an int.
     */
    public TextView tvTextSize;
    public ImageView ivAdd;
    public ImageView ivClose;


    /**
     * Color tab page holding the opacity seek bar and the color grid.
     */
    public FrameLayout textStyleColor;
    /**
     * Font tab page wrapping the font grid; shown or made invisible by the tab listener.
     */
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mStyleRecyclerView;

    /**
     * Track whose width minus 26dp is the distance tvPercent travels across the whole seek bar
     * range.
     */
    public FrameLayout flLayout;
    /**
     * Displays progress plus 10 as a percentage, so the label never reads below 10.
     */
    public TextView tvAlpha;
    public SeekBar mSeekBar;
    /**
     * Label moved along the track through viewObj as the progress changes.
     */
    public TextView tvPercent;
    public RecyclerView mColorRecyclerView;


    public LinearLayout textStyleLayout;
    public LinearLayout shadowLayout;
    public LinearLayout boldLayout;
    /**
     * Alignment picker; positions 0, 1 and 2 map one to one to text_alignment values left, center
     * and right.
     */
    public SingleChoiceLayout layoutGroup;

    public ImageView ivLineSpaceSub;
    public TextView tvLineSpace;
    public ImageView ivLineSpaceAdd;

    public ImageView ivSpaceSub;
    public TextView tvSpace;
    public ImageView ivSpaceAdd;

    /**
     * Font items carry download, loading and select flags that drive the grid click logic.
     */
    public FontStyleAdapter styleAdapter;
    public EditColorAdapter colorAdapter;

    /**
     * Set by bindActivity and used only to request the font list when the font tab opens with an
     * empty grid.
     */
    public EditActivity activity;

    /**
     * Bean taken from the sticker in setViewBean; every handler writes into it and returns early
     * while it is null.
     */
    public ConfigBean.ContentBean.ViewsBean viewBean;

    /**
     * Passed back to the listener alongside viewBean and not read otherwise.
     */
    public TextSticker sticker;

    /**
     * Wraps tvPercent and its margin params so setMarginLeft can reposition the label.
     */
    public ViewObj viewObj;
    /**
     * tvPercent's left margin from the inflated layout, captured once; every label position is
     * this offset plus the progress share of the track.
     */
    public int startLeft;

    // 下载列表
    public Map<String, Integer> fontDownloadMap = new HashMap<>();

    /**
     * Icons for the three tabs, indexed by tab position; the loop in initOut reads exactly three
     * entries.
     */
    public int[] sortIcon = {
            R.drawable.edit_ziti,
            R.drawable.edit_yangshi,
            R.drawable.edit_duiqi_fangshi
    };

    /**
     * Top icons for the alignment items, in the same order as layoutNames and the text_alignment
     * values 0..2.
     */
    public int[] layoutIcons = {
            R.drawable.text_style_layout_left_selector,
            R.drawable.text_style_layout_center_selector,
            R.drawable.text_style_layout_right_selector
    };

    public String[] layoutNames = {
            "左对齐",
            "居中",
            "右对齐"
    };

    /**
     * Tab that showHalf opens: 1 for color, 2 for layout, any other value for font; set by
     * setViewBean.
     */
    public int sortType = 0;

    /**
     * Receives every style change and the keyboard request; while it is null, edits still change
     * viewBean but nobody is told.
     */
    public OnChangeAttrTextStickerListener stickerListener;

    public TextStyleLayout(@NonNull Context context) {
        this(context, null);
    }

    public TextStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance.
     */
    public TextStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the inflated layout to the panel itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.edit_text_style_b_layout, this);
        rootLayout = layout.findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(this);

        // The tab listener registered in initOut reads styleAdapter, colorAdapter and the tab
        // pages that the later init calls create, so it must not fire before all four calls have
        // run.
        initOut(layout, context);
        initTextStyle(layout, context);
        initTextColor(layout, context);
        initTextLayout(layout, context);
    }


    private void initOut(View layout, Context context) {
        flJIanPan = layout.findViewById(R.id.flJIanPan);
        sortStyleLayout = layout.findViewById(R.id.sortStyleLayout);
        ivSub = layout.findViewById(R.id.ivSub);
        tvTextSize = layout.findViewById(R.id.tvTextSize);
        ivAdd = layout.findViewById(R.id.ivAdd);
        ivClose = layout.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        // Pages are switched with INVISIBLE rather than GONE, so hidden pages keep their space in
        // the layout.
        sortStyleLayout.setOnSelectedChangeStateListener(((childView, position) -> {
            if (position == 0) {
                // With no fonts loaded, opening the font tab calls activity.fetchFontList();
                // nothing happens if no activity has been bound.
                if (styleAdapter.getData().size() <= 0) {
                    if (activity != null) {
                        activity.fetchFontList();
                    }
                }
                mRefreshLayout.setVisibility(View.VISIBLE);
                textStyleColor.setVisibility(INVISIBLE);
                textStyleLayout.setVisibility(INVISIBLE);
            } else if (position == 1) {
                // The color list is built on the first visit to this tab only; later visits reuse
                // the adapter data.
                if (colorAdapter.getData().size() <= 0) {
                    getColorList();
                }
                mRefreshLayout.setVisibility(INVISIBLE);
                textStyleColor.setVisibility(View.VISIBLE);
                textStyleLayout.setVisibility(INVISIBLE);
            } else if (position == 2) {
                mRefreshLayout.setVisibility(INVISIBLE);
                textStyleColor.setVisibility(INVISIBLE);
                textStyleLayout.setVisibility(View.VISIBLE);
            }
        }));

        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_text_style_sort_item_layout, null);
            ImageView ivIcon = view.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(sortIcon[i]);
            viewList.add(view);
        }
        // Each tab icon is 37x36dp with a 7dp gap on its left.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(37), dp2px(36));
        layoutParams.leftMargin = dp2px(7);
        sortStyleLayout.addChildLayout(viewList, layoutParams, LinearLayout.HORIZONTAL);
        sortStyleLayout.setGravity(Gravity.CENTER_VERTICAL);

        flJIanPan.setOnClickListener(this);
        ivSub.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    private void initTextStyle(View layout, Context context) {
        mRefreshLayout = layout.findViewById(R.id.mRefreshLayout);
        mStyleRecyclerView = layout.findViewById(R.id.mStyleRecyclerView);

        // Five fonts per row.
        GridLayoutManager styleManager = new GridLayoutManager(context, 5);
        mStyleRecyclerView.setLayoutManager(styleManager);
        mStyleRecyclerView.setHasFixedSize(true);
        styleAdapter = new FontStyleAdapter();
        mStyleRecyclerView.setAdapter(styleAdapter);
        // A downloaded font is selected and applied, a font still loading ignores the tap, and any
        // other font starts a download; a finished download is not applied until the user taps the
        // font again.
        styleAdapter.setOnItemClickListener((adapter, view, position) -> {
            FontBean.FontItemBean itemBean = styleAdapter.getData().get(position);
            if (itemBean.getDownload() || itemBean.getLoading()) {
                if (itemBean.getLoading()) {
                    return;
                }
                // Clears every selected item other than the tapped one; reaching the tapped item
                // while it is already selected returns before the bean or listener is touched.
                int size = styleAdapter.getData().size();
                for (int i = 0; i < size; i++) {
                    FontBean.FontItemBean data = styleAdapter.getData().get(i);
                    if (data.getSelect()) {
                        if (position == i) {
                            return;
                        }
                        data.setSelect(false);
                        styleAdapter.notifyItemChanged(i);
                    }

                }
                itemBean.setSelect(true);
                styleAdapter.notifyItemChanged(position);

                if (viewBean != null) {
                    // text_font gets the full file name (title without extension plus the
                    // extension of the URL's file name), fontFamily gets the bare name and
                    // text_url the URL; setDefaultStyle rebuilds the same file name from these
                    // fields to find the item again.
                    String fontName = StorageUtils.stripExtension(itemBean.getTitle());
                    String format = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(itemBean.getContent()));
                    String filName = fontName + format;
                    viewBean.setText_font(filName);
                    viewBean.setFontFamily(fontName);
                    viewBean.setText_url(itemBean.getContent());
                    changeCallBack();
                }
                return;
            }

            // 开始下载
            String fontName = StorageUtils.stripExtension(itemBean.getTitle());
            String format = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(itemBean.getContent()));
            String filName = fontName + format;
            // The loading flag is set before downLoadFont refreshes the row, so the row shows its
            // loading state and further taps are ignored until a callback clears the flag.
            itemBean.setLoading(true);
            downLoadFont(itemBean.getContent(), filName, position);
        });
    }

    private void initTextColor(View layout, Context context) {
        textStyleColor = layout.findViewById(R.id.textStyleColor);
        tvAlpha = layout.findViewById(R.id.tvAlpha);
        flLayout = layout.findViewById(R.id.flLayout);
        mSeekBar = layout.findViewById(R.id.mSeekBar);
        tvPercent = (TextView) layout.findViewById(R.id.tvPercent);
        mColorRecyclerView = layout.findViewById(R.id.mColorRecyclerView);
        // Two spans laid out horizontally, giving two rows of colors that scroll sideways.
        LinearLayoutManager colorManager = new GridLayoutManager(context, 2);
        colorManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mColorRecyclerView.setLayoutManager(colorManager);
        mColorRecyclerView.setHasFixedSize(true);
        colorAdapter = new EditColorAdapter();
        mColorRecyclerView.setAdapter(colorAdapter);

        // Requires tvPercent's layout params to be margin params, or the cast throws.
        ViewGroup.MarginLayoutParams percentLayout = (ViewGroup.MarginLayoutParams) tvPercent.getLayoutParams();
        startLeft = percentLayout.leftMargin;
        viewObj = new ViewObj(tvPercent, percentLayout);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvAlpha.setText("透明度  " + (progress + 10) + "%");
                // Label offset is startLeft + p * (track width - 26dp) / max, multiplied before
                // dividing to keep integer precision; for example, with max 90 and 300px of
                // travel, p = 45 gives startLeft + 150.
                viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / seekBar.getMax());
                // fromUser is not checked, so setProgress in changeData also lands here when the
                // value changes, writing alpha back and firing the listener.
                if (viewBean != null) {
                    // Alpha is (p + 10) / (max + 10): with max 90, p = 0 gives 0.1 and p = 90
                    // gives 1.0, so opacity never drops below that floor.
                    float percent = (progress + 10) * 1.0f / (seekBar.getMax() + 10);
                    viewBean.setAlpha(percent);
                    changeCallBack();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only the first selected color is cleared because the loop breaks, and tapping the
        // selected color does nothing; notifyDataSetChanged redraws the old and new selection in
        // one call.
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            ColorBean item = colorAdapter.getData().get(position);
            int size = colorAdapter.getData().size();
            for (int i = 0; i < size; i++) {
                ColorBean select = colorAdapter.getData().get(i);
                if (select.isSelected()) {
                    if (i == position) {
                        return;
                    }
                    select.setSelected(false);
                    break;
                }
            }
            item.setSelected(true);
            colorAdapter.notifyDataSetChanged();
            if (viewBean != null) {
                // Stores the palette color string held by the ColorBean.
                viewBean.setColor(item.getColor());
                changeCallBack();
            }
        });

    }

    private void initTextLayout(View layout, Context context) {
        textStyleLayout = layout.findViewById(R.id.textStyleLayout);
        shadowLayout = layout.findViewById(R.id.shadowLayout);
        boldLayout = layout.findViewById(R.id.boldLayout);
        layoutGroup = layout.findViewById(R.id.layoutGroup);
        ivLineSpaceSub = layout.findViewById(R.id.ivLineSpaceSub);
        tvLineSpace = layout.findViewById(R.id.tvLineSpace);
        ivLineSpaceAdd = layout.findViewById(R.id.ivLineSpaceAdd);
        ivSpaceSub = layout.findViewById(R.id.ivSpaceSub);
        tvSpace = layout.findViewById(R.id.tvSpace);
        ivSpaceAdd = layout.findViewById(R.id.ivSpaceAdd);

        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_text_style_layout_item_layout, null);
            TextView tvLayoutName = view.findViewById(R.id.tvLayoutName);
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to
            // its minimum size first.
            Drawable top = getResources().getDrawable(layoutIcons[i]);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            tvLayoutName.setCompoundDrawables(null, top, null, null);
            tvLayoutName.setText(layoutNames[i]);
            viewList.add(view);
        }
        // Alignment items are 45dp wide, full height and 12dp apart.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(dp2px(45), ViewGroup.LayoutParams.MATCH_PARENT);
        childParams.leftMargin = dp2px(12);
        layoutGroup.addChildLayout(viewList, childParams, LinearLayout.HORIZONTAL);
        layoutGroup.setGravity(Gravity.CENTER_VERTICAL);
        layoutGroup.setOnSelectedChangeStateListener((childView, position) -> {
            if (viewBean == null) {
                return;
            }
            // A position outside 0..2 leaves the alignment unchanged but still fires the listener.
            if (position == 0) {
                viewBean.setText_alignment(0);
            } else if (position == 1) {
                viewBean.setText_alignment(1);
            } else if (position == 2) {
                viewBean.setText_alignment(2);
            }
            changeCallBack();
        });

        shadowLayout.setOnClickListener(this);
        boldLayout.setOnClickListener(this);
        ivLineSpaceSub.setOnClickListener(this);
        ivLineSpaceAdd.setOnClickListener(this);
        ivSpaceSub.setOnClickListener(this);
        ivSpaceAdd.setOnClickListener(this);
    }

    public void bindActivity(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * Fills the color grid from the dark palette strings with every entry unselected, then marks
     * the bean's color; notify is false because setNewData already refreshes the whole list.
     */
    private void getColorList() {
        List<ColorBean> allColorData = new ArrayList<>();
        List<String> baseColorData = new ArrayList<>();

        baseColorData.addAll(ColorPalettes.getDarkPalette());
        int colorCount = baseColorData.size();
        for (int i = 0; i < colorCount; i++) {
            allColorData.add(new ColorBean(baseColorData.get(i), false));
        }
        colorAdapter.setNewData(allColorData);
        // 设置默认颜色
        setDefaultColor(false);
    }


    /**
     * 设置默认颜色
     */
    private void setDefaultColor(boolean notify) {
        // Returns on an empty grid, since colors are built lazily on the first color-tab visit, or
        // when no bean is bound; getColorList calls this again once the data exists.
        if (colorAdapter.getData().size() <= 0) {
            return;
        }
        if (viewBean == null) {
            return;
        }
        // 找到有没有默认值选中的，清除选中状态
        int size = colorAdapter.getData().size();
        // Clears only the first selected entry whose color differs from the bean's; an entry that
        // already matches stays selected.
        for (int i = 0; i < size; i++) {
            ColorBean data = colorAdapter.getData().get(i);
            if (data.isSelected()) {
                if (!data.getColor().equals(viewBean.getColor())) {
                    data.setSelected(false);
                    if (notify) {
                        colorAdapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

        // 重新选中默认选中状态
        int size1 = colorAdapter.getData().size();
        // Selects the first entry whose string equals the bean's color; if none match, nothing
        // remains selected.
        for (int i = 0; i < size1; i++) {
            ColorBean data = colorAdapter.getData().get(i);
            if (data.getColor().equals(viewBean.getColor())) {
                data.setSelected(true);
                if (notify) {
                    colorAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * 设置默认样式
     */
    private void setDefaultStyle(boolean notify) {
        // Returns on an empty grid or with no bound bean; setFontData calls this again once fonts
        // arrive.
        if (styleAdapter.getData().size() <= 0) {
            return;
        }
        if (viewBean == null) {
            return;
        }

        // Rebuilds the file-name key the same way the font click and setFontData do; it matches
        // item titles only because setFontData has rewritten them into this form.
        String fontName = StorageUtils.stripExtension(viewBean.getText_font());
        String format = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(viewBean.getText_url()));
        String filName = fontName + format;
        // 找到有没有默认值选中的，清除选中状态
        int size = styleAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            FontBean.FontItemBean data = styleAdapter.getData().get(i);
            if (data.getSelect()) {
                // Only the first selected item that differs is cleared before the loop breaks.
                if (!data.getTitle().equals(filName)) {
                    // title 是 完整字体名称
                    data.setSelect(false);
                    if (notify) {
                        styleAdapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

        // 重新选中默认选中状态
        int size1 = styleAdapter.getData().size();
        // Selects the first item whose title equals the key; if no item matches, nothing stays
        // selected.
        for (int i = 0; i < size1; i++) {
            FontBean.FontItemBean data = styleAdapter.getData().get(i);
            // title 是 完整字体名称
            if (data.getTitle().equals(filName)) {
                data.setSelect(true);
                if (notify) {
                    styleAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Records url to adapter position in fontDownloadMap so the asynchronous callbacks can find
     * the row; a URL already present is overwritten with the new position.
     */
    private void downLoadFont(String url, String filName, int position) {
        fontDownloadMap.put(url, position);
        styleAdapter.notifyItemChanged(position);
        // 开始下载字体
        DownloadManager.getInstance().download(url, "/font", filName, new DownloadManager.DownloadCallback() {
            @Override
            public void onError(DownloadEntity entity) {
                // Both callbacks act only on URLs still in the map, so once onDetachedFromWindow
                // clears it, late callbacks change nothing.
                if (fontDownloadMap.containsKey(entity.url)) {
                    int position = fontDownloadMap.get(entity.url);
                    // On error the row returns to not downloaded and not loading, so a new tap
                    // retries the download.
                    styleAdapter.getData().get(position).setDownload(false);
                    styleAdapter.getData().get(position).setLoading(false);
                    styleAdapter.notifyItemChanged(position);
                    fontDownloadMap.remove(entity.url);
                }
            }

            @Override
            public void onFinish(DownloadEntity entity) {
                if (fontDownloadMap.containsKey(entity.url)) {
                    int position = fontDownloadMap.get(entity.url);
                    // On finish the row is only marked downloaded; the font is applied when the
                    // user taps it again.
                    styleAdapter.getData().get(position).setDownload(true);
                    styleAdapter.getData().get(position).setLoading(false);
                    styleAdapter.notifyItemChanged(position);
                    fontDownloadMap.remove(entity.url);
                }
            }
        });
    }

    /**
     * Pushes the bean into the controls; the clamping of size to 8..50 and of both spacings to
     * 0.8..1.8 affects only the display, while the bean keeps its own values.
     */
    private void changeData() {
        if (viewBean == null) {
            return;
        }
        float size = viewBean.getText_size_sp();

        float textSpace = viewBean.getText_space();
        float lineSpace = viewBean.getLine_space();
        if (size >= 50.0f) {
            size = 50.0f;
        }
        if (size <= 8.0f) {
            size = 8.0f;
        }

        if (textSpace >= 1.8) {
            textSpace = 1.8f;
        }
        if (textSpace <= 0.8) {
            textSpace = 0.8f;
        }

        if (lineSpace >= 1.8) {
            lineSpace = 1.8f;
        }
        if (lineSpace <= 0.8) {
            lineSpace = 0.8f;
        }

        tvSpace.setText(String.valueOf(textSpace));
        tvLineSpace.setText(String.valueOf(lineSpace));

        // 设置大小
        tvTextSize.setText(String.valueOf((int) size));

        // 设置透明度
        int alphaPro = (int) ((mSeekBar.getMax() + 10) * viewBean.getAlpha()) - 10;
        // Inverse of the seek bar mapping, progress = (int)((max + 10) * alpha) - 10; with max 90
        // and alpha 0.5 this gives 40, and a negative result is clamped to 0 by setProgress.
        mSeekBar.setProgress(alphaPro);
        // Uses the same label formula as onProgressChanged, fed with the unclamped alphaPro.
        viewObj.setMarginLeft(startLeft + alphaPro * (flLayout.getWidth() - dp2px(26)) / mSeekBar.getMax());


        // 阴影
        shadowLayout.setSelected(viewBean.isShadow());
        // 加粗
        boldLayout.setSelected(viewBean.isBold());
        // 文字排版 0：左对齐，1：居中，2：右对齐 默认：0
        if (viewBean.getText_alignment() == 1) {
            // Any alignment value other than 1 or 2 is shown as left.
            layoutGroup.selectedItem(1);
        } else if (viewBean.getText_alignment() == 2) {
            layoutGroup.selectedItem(2);
        } else {
            layoutGroup.selectedItem(0);
        }
    }

    /**
     * Binds the sticker and bean, fills the controls, then marks the matching font and color with
     * notify true so only changed rows redraw; call it before showHalf so sortType picks the
     * opening tab.
     */
    public void setViewBean(TextSticker sticker, int sort) {
        this.sticker = sticker;
        this.viewBean = sticker.getViewBean();
        this.sortType = sort;
        changeData();
        setDefaultStyle(true);
        setDefaultColor(true);
    }

    @Override
    public void showHalf() {
        // Opens the tab given by sortType; values other than 1 and 2 open the font tab.
        if (sortType == 1) {
            sortStyleLayout.selectedItem(1);
        } else if (sortType == 2) {
            sortStyleLayout.selectedItem(2);
        } else {
            sortStyleLayout.selectedItem(0);
        }

        // The slide-in lasts 100 ms.
        this.halfTime = 100;
        // Slide distance is the root's current height, which is 0 until the panel has been laid
        // out; hide reuses this value.
        halfHeight = rootLayout.getHeight();
        mViewObj = new ViewObj(this, (ViewGroup.MarginLayoutParams) getLayoutParams());
        showType = TYPE_HALF;
        // The state listener is told before the animation starts.
        if (stateListener != null) {
            stateListener.onChangeState(this, showType);
        }
        animatorSet = new AnimatorSet();
        // ObjectAnimator drives ViewObj's marginBottom setter linearly from -halfHeight, below the
        // bottom edge, to 0.
        ObjectAnimator animator = ObjectAnimator.ofObject(mViewObj, "marginBottom",
                new IntEvaluator(), -halfHeight, 0);
        animatorSet.play(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void hide() {
        // showType TYPE_NO means the panel has never been shown, so there is nothing to slide away.
        // showing treats both 0 and -1 as hidden.
        if (showType == TYPE_NO) {
            return;
        }
        // A fresh ViewObj wraps the current layout params for the reverse slide.
        mViewObj = new ViewObj(this, (ViewGroup.MarginLayoutParams) getLayoutParams());

        showType = TYPE_HIDE;
        if (stateListener != null) {
            stateListener.onChangeState(this, showType);
        }
        animatorSet = new AnimatorSet();
        // Reverse slide from 0 to -halfHeight, finishing in 50 ms.
        ObjectAnimator animator = ObjectAnimator.ofObject(mViewObj, "marginBottom",
                new IntEvaluator(), 0, -halfHeight);
        animatorSet.play(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(50L);
        animatorSet.start();
    }

    @Override
    public boolean showing() {
        // Any state other than hidden or never shown counts as showing, half-shown included.
        return showType != TYPE_HIDE && showType != TYPE_NO;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ivClose) {
            hide();
        } else if (id == R.id.flJIanPan) {
            if (viewBean == null) {
                return;
            }
            hide();
            if (stickerListener != null) {
                stickerListener.onEditText(sticker, viewBean);
            }
        } else if (id == R.id.ivSub) {
            if (viewBean == null) {
                return;
            }
            // Size steps by 1 within 8..50; at either bound a toast is shown and nothing changes.
            if (viewBean.getText_size_sp() <= 8) {
                ToastUtils.show("这已经是最小字体了哦");
                return;
            }
            viewBean.setText_size_sp(viewBean.getText_size_sp() - 1);
            tvTextSize.setText(String.valueOf(viewBean.getText_size_sp()));
            changeCallBack();
        } else if (id == R.id.ivAdd) {
            if (viewBean == null) {
                return;
            }
            if (viewBean.getText_size_sp() >= 50) {
                ToastUtils.show("这已经是最大字体了哦");
                return;
            }
            viewBean.setText_size_sp(viewBean.getText_size_sp() + 1);
            tvTextSize.setText(String.valueOf(viewBean.getText_size_sp()));
            changeCallBack();
        } else if (id == R.id.shadowLayout) {
            if (viewBean == null) {
                return;
            }
            // The bean flag and the selected state are toggled separately and stay in step because
            // changeData seeded the selected state from the bean.
            viewBean.setShadow(!viewBean.isShadow());
            shadowLayout.setSelected(!shadowLayout.isSelected());
            changeCallBack();
        } else if (id == R.id.boldLayout) {
            if (viewBean == null) {
                return;
            }
            viewBean.setBold(!viewBean.isBold());
            boldLayout.setSelected(!boldLayout.isSelected());
            changeCallBack();
        } else if (id == R.id.ivLineSpaceSub) {
            if (viewBean == null) {
                return;
            }
            // Line spacing steps by 0.1 between 0.8 and 1.8; the stored value goes through
            // ViewUtil.conversionFloat2 before the bound check and again after the step, and the
            // bound check uses the converted value.
            float line_space = viewBean.getLine_space();
            line_space = ViewUtil.conversionFloat2(line_space);
            if (line_space <= 0.8f) {
                ToastUtils.show("已经是最小行间距了");
                return;
            }
            // The compound assignment does the subtraction in double and narrows the result back
            // to float.
            line_space -= 0.1;
            line_space = ViewUtil.conversionFloat2(line_space);
            viewBean.setLine_space(line_space);
            tvLineSpace.setText(String.valueOf(line_space));
            changeCallBack();
        } else if (id == R.id.ivLineSpaceAdd) {
            if (viewBean == null) {
                return;
            }
            float line_space = viewBean.getLine_space();
            line_space = ViewUtil.conversionFloat2(line_space);
            if (line_space >= 1.8f) {
                ToastUtils.show("已经是最大行间距了");
                return;
            }
            // Same double step and float narrowing as the decrement branch, bounded above at 1.8.
            line_space += 0.1;
            line_space = ViewUtil.conversionFloat2(line_space);
            viewBean.setLine_space(line_space);
            tvLineSpace.setText(String.valueOf(line_space));
            changeCallBack();
        } else if (id == R.id.ivSpaceSub) {
            if (viewBean == null) {
                return;
            }
            // Letter spacing follows the same 0.1 steps and 0.8..1.8 bounds as line spacing.
            float text_space = viewBean.getText_space();
            text_space = ViewUtil.conversionFloat2(text_space);
            if (text_space <= 0.8f) {
                ToastUtils.show("已经是最小字间距了");
                return;
            }
            text_space -= 0.1;
            text_space = ViewUtil.conversionFloat2(text_space);
            viewBean.setText_space(text_space);
            tvSpace.setText(String.valueOf(text_space));
            changeCallBack();
        } else if (id == R.id.ivSpaceAdd) {
            if (viewBean == null) {
                return;
            }
            float text_space = viewBean.getText_space();
            text_space = ViewUtil.conversionFloat2(text_space);
            // Checks the bound on a fresh conversion of the stored value, the same number already
            // held in text_space.
            if (ViewUtil.conversionFloat2(viewBean.getText_space()) >= 1.8f) {
                ToastUtils.show("已经是最大字间距了");
                return;
            }
            text_space += 0.1;
            text_space = ViewUtil.conversionFloat2(text_space);
            viewBean.setText_space(text_space);
            tvSpace.setText(String.valueOf(text_space));
            changeCallBack();
        }
    }


    /**
     * Shared exit point for every edit; with a null listener the notification is dropped.
     */
    private void changeCallBack() {
        if (stickerListener != null) {
            stickerListener.onChange(sticker, viewBean);
        }
    }

    /**
     * For each item, rewrites the title to the full font file name and sets the downloaded flag
     * from whether that file exists under StorageUtils.getFontDir(); null data leaves the grid
     * unchanged, and the rewritten title is the key setDefaultStyle matches against.
     */
    public void setFontData(List<FontBean.FontItemBean> data) {
        if (data != null) {
            for (FontBean.FontItemBean itemBean : data) {
                String fontName = StorageUtils.stripExtension(itemBean.getTitle());
                String format = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(itemBean.getContent()));
                String filName = fontName + format;
                String fontPath = StorageUtils.getFontDir() + "/" + filName;
                itemBean.setTitle(filName);
                itemBean.setDownload(FileUtils.isFileExists(fontPath));
            }
            styleAdapter.setNewData(data);
            // notify is false because setNewData already refreshes the whole grid.
            setDefaultStyle(false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending network requests under the font-list tag, then each in-flight font
        // download by URL; clearing the map turns any late callback into a no-op.
        OkGo.getInstance().cancelTag("https://api.example/source/font");
        for (String key : fontDownloadMap.keySet()) {
            DownloadManager.getInstance().cancel(key);
        }
        fontDownloadMap.clear();
    }

    public void setOnChangeAttrTextStickerListener(OnChangeAttrTextStickerListener listener) {
        this.stickerListener = listener;
    }

    /**
     * onChange fires after each style edit; onEditText fires when the keyboard button is tapped
     * with a bean bound.
     */
    public interface OnChangeAttrTextStickerListener {
        void onChange(TextSticker sticker, ConfigBean.ContentBean.ViewsBean viewBean);

        void onEditText(TextSticker sticker, ConfigBean.ContentBean.ViewsBean viewBean);
    }
}
