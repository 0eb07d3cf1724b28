/*
 * Shows one memory illustration as a 3-column grid of nine flippable cards above a horizontal
 * strip of sticker slots and a remaining-flips counter. initViews fills both lists with
 * placeholders, wires the card tap handler and asks MemoryViewModel to load. The memoryDetail
 * observer then builds the rule popup, and populateViews swaps in the real cards, the open
 * stickers and the count. A card tap animates, sends a delayed flip request and, if no flipResult
 * has arrived within a second, shows a loading indicator; the flipResult observer reveals the won
 * sticker through showContentDialog. When the ninth card is opened, continuing leads to an
 * optional extra sticker and then showShareMenu, whose save, share and set-cover actions finish
 * through Glide, the share SDK and the coverResult observer.
 */
package com.valmevik.module_main.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.NetworkUtils;
import app.util.ResourceUtils;
import app.util.ShareUtils;
import app.util.TaskExecutor;
import app.util.ToastUtils;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import app.support.ApiServiceFactory;
import app.dialog3.MemoryGetSuccessDialog;
import app.dialog3.MemoryGetTzDialog;
import app.dialog3.MemoryGuideDialog;
import app.dialog3.MemorySetCoverDialog;
import app.dialog3.ShareDialog3;
import app.common.util.AnimationUtils2;
import app.common.util.SdkManager;
import app.prefs.SpUtils;
import app.display.DensityUtils;
import app.event.EventMessage;
import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.CustomTextView;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.MemoryDetailInfoBean;
import com.valmevik.module_main.ui.adapter.MemoryTieZhiListAdapter;
import com.valmevik.module_main.ui.adapter.PintuListAdapter;
import com.valmevik.module_main.viewmodel.MemoryViewModel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 记忆详情页
 */
public class MemoryDetailActivity extends BaseActivity {

    @BindView(R2.id.iv_memory_img)
    public ImageView ivMemoryImg;
    @BindView(R2.id.rv_pt)
    public RecyclerView rvPt;
    @BindView(R2.id.iv_rule)
    public ImageView ivRule;
    @BindView(R2.id.rv_tz)
    public RecyclerView rvTz;
    @BindView(R2.id.tv_num)
    public TextView tvNum;
    @BindView(R2.id.tv_note)
    public TextView tvNote;
    @BindView(R2.id.tv_memory_list)
    public TextView tvMemoryList;
    @BindView(R2.id.tv_close)
    public ImageView tvClose;

    public MemoryViewModel viewModel;
    public PintuListAdapter pintuAdapter;
    public MemoryTieZhiListAdapter tieZhiAdapter;
    public MemoryDetailInfoBean detailInfo;
    /**
     * Cards whose isOpen equals 1, collected once in populateViews; its size sets the remaining
     * count and is the test for the ninth card in showContentDialog.
     */
    public List<MemoryDetailInfoBean.CardBean> openCards;
    public List<MemoryDetailInfoBean.CardBean> cards;
    public List<MemoryDetailInfoBean.IllustrateBean.PosterBean> posters;
    /**
     * Filled in populateViews in poster order; its size is also the slot index where the
     * flip-result observer writes a newly won sticker.
     */
    public List<MemoryDetailInfoBean.IllustrateBean.PosterBean> selectedPosters;//已被选取的贴纸
    /**
     * Sticker strip contents: the open stickers followed by blank PosterBean entries until there
     * are at least five.
     */
    public List<MemoryDetailInfoBean.IllustrateBean.PosterBean> posterSlots;
    public List<MemoryDetailInfoBean.CardBean> placeholderCards;
    public List<MemoryDetailInfoBean.IllustrateBean.PosterBean> placeholderPosters;
    /**
     * Replaced by 9 minus the open-card count once data loads; the flip-result observer displays
     * one less without storing it back.
     */
    public int remainingCount = 7;
    /**
     * isSubmitting blocks a second flip, isDataLoaded gates taps until the first detail arrives,
     * and isCoverSet is set by the flip-result observer to suppress the delayed loading indicator.
     */
    public boolean isSubmitting, isDataLoaded, isCoverSet;
    public PopupWindow popupWindow;
    public MemoryGetTzDialog contentDialog;
    public MemoryGetSuccessDialog shareMenuDialog;
    public ShareDialog3 shareDialog;
    public UMShareListener shareListener;
    public MemorySetCoverDialog coverDialog;
    /**
     * Card tapped last; read by the delayed flip request, the flip-result observer and
     * showContentDialog to find its poster.
     */
    public MemoryDetailInfoBean.CardBean selectedCard;

    @OnClick({R2.id.tv_close, R2.id.tv_memory_list, R2.id.iv_rule})
    public void onViewClicked(View view) {
        // Every tap plays the click sound first; the list and rule buttons then do nothing until
        // the first detail has loaded.
        SoundPlayer.getInstance().playClickSound();
        if (view.getId() == R.id.tv_close) {
            finish();
        } else if (view.getId() == R.id.tv_memory_list) {
            if (!isDataLoaded)
                return;
            // The offline toast is only a warning; navigation to the memory list still happens
            // right after it.
            if (!NetworkUtils.isNetworkAvailable())
                ToastUtils.show("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff5e");
            navigateTo(MemoryListActivity.class);
        } else if (view.getId() == R.id.iv_rule) {
            if (!isDataLoaded)
                return;
            showRulePopup();
        }
    }

    // 查找对应贴纸的内容
    private String findPosterContent(String posterId) {
        // Scans every poster without breaking, so if two share the id the last one's content wins;
        // returns an empty string when posters is null, empty or has no match, and posterId must
        // be non-null because equals is called on it.
        String content = "";
        if (posters != null && posters.size() > 0) {
            for (MemoryDetailInfoBean.IllustrateBean.PosterBean poster : posters) {
                if (posterId.equals(poster.getId())) {
                    content = poster.getContent();
                }
            }
        }
        return content;
    }

    /**
     * Builds a fresh 210dp-wide popup around the rule text each time detail data arrives,
     * replacing the previous popupWindow reference; the transparent background with
     * outside-touchable and focusable set lets a tap outside dismiss it.
     */
    private void showRulePopup(String content) {
        TextView textView = new CustomTextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.memory_bg_rule);
        textView.setTextColor(ResourceUtils.getColor(R.color.color_CA9466));
        textView.setText(content);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow = new PopupWindow(textView, DensityUtils.dpToPx(this, 210), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Until guide_memory is stored as true, the new popup opens straight away; it is not yet
        // showing, so the toggle shows it rather than dismissing it.
        boolean isGuide = SpUtils.getBoolean("guide_memory", false);
        if (!isGuide)
            showRulePopup();
    }

    /**
     * Called only from the memoryDetail observer after detailInfo is set; it appends to openCards,
     * selectedPosters and posterSlots, which initViews creates, rather than replacing them.
     */
    private void populateViews() {
        // The cover is loaded with every Glide disk cache level enabled.
        Glide.with(this)
                .load(ApiServiceFactory.createApiService(detailInfo.getIllustrate().getCover()))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(ivMemoryImg);

        cards = detailInfo.getCard();
        posters = detailInfo.getIllustrate().getPoster();
        // With no cards the grid keeps its nine placeholders and openCards stays empty, which
        // makes the count 9.
        if (cards != null && cards.size() > 0) {
            pintuAdapter.setData(cards);
            for (MemoryDetailInfoBean.CardBean item : cards) {
                if (item.getIsOpen() == 1) {
                    openCards.add(item);
                }
            }
        }
        // 拼装已获得的贴纸
        if (openCards != null && openCards.size() > 0) {
            // The nested loop keeps posters order and adds one entry per open card naming a
            // poster, so a poster named by two open cards appears twice.
            if (posters != null && posters.size() > 0) {
                for (MemoryDetailInfoBean.IllustrateBean.PosterBean posterBean : posters) {
                    for (MemoryDetailInfoBean.CardBean openCard : openCards) {
                        if (openCard.getPoster().equals(posterBean.getId())) {
                            selectedPosters.add(posterBean);
                        }
                    }
                }
            }
        }
        posterSlots.addAll(selectedPosters);
        // 补充剩余的贴纸位置
        if (posterSlots.size() < 5) {
            int padCount = 5 - posterSlots.size();
            for (int i = 0; i < padCount; i++) {
                posterSlots.add(new MemoryDetailInfoBean.IllustrateBean.PosterBean());
            }
        }
        tieZhiAdapter.setData(posterSlots);
        // 剩余次数
        remainingCount = 9 - openCards.size();
        tvNum.setText(String.valueOf(remainingCount));
    }

    /**
     * Registers four LiveData observers tied to this activity's lifecycle; each is the completion
     * path for a ViewModel call made elsewhere in this class.
     */
    private void bindViewModel() {
        viewModel = new ViewModelProvider(this).get(MemoryViewModel.class);
        // Observe memory detail data
        viewModel.memoryDetail.observe(this, new Observer<MemoryDetailInfoBean>() {
            @Override
            public void onChanged(MemoryDetailInfoBean indexBean) {
                // A null emission is ignored, leaving isDataLoaded false so both buttons and card
                // taps stay blocked.
                if (indexBean != null) {
                    detailInfo = indexBean;
                    // 创建规则弹窗
                    showRulePopup(detailInfo.getRule());
                    // 填充数据
                    populateViews();
                    // 标记数据已加载
                    isDataLoaded = true;
                }
            }
        });

        // Observe flip result
        viewModel.flipResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                // Setting this before the one-second delayed task runs keeps the loading indicator
                // from appearing when the response is fast.
                isCoverSet = true;
                SdkManager.getInstance().dismiss();
                showContentDialog(false);
                // Example: with remainingCount 6 the counter shows 5; remainingCount itself is
                // left unchanged here.
                tvNum.setText(String.valueOf(remainingCount - 1));
                // Finds the poster whose id matches the tapped card's poster and writes it into
                // the first slot after the stickers open at load, index selectedPosters.size();
                // that index must fall within the adapter's list.
                for (MemoryDetailInfoBean.IllustrateBean.PosterBean poster : posters) {
                    if (poster.getId().equals(selectedCard.getPoster())) {
                        List<MemoryDetailInfoBean.IllustrateBean.PosterBean> datas = tieZhiAdapter.getData();
                        datas.set(selectedPosters.size(), poster);
                        tieZhiAdapter.setData(datas);
                    }
                }
            }
        });

        // Observe flip start result
        viewModel.flipStartResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                // This result only closes the loading indicator; no other state changes.
                SdkManager.getInstance().dismiss();
            }
        });

        // Observe cover result
        viewModel.coverResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                // Acts only while the cover dialog is open: it stops its loading state, closes it,
                // and posts a BOOKS_CHANGED EventMessage on the default EventBus for its
                // subscribers.
                if (coverDialog != null && coverDialog.isShowing()) {
                    coverDialog.setLoading(false);
                    coverDialog.dismiss();
                    ToastUtils.show("\u8bbe\u7f6e\u5c01\u9762\u6210\u529f");
                    // 通知封面已更新
                    EventBus.getDefault().post(new EventMessage(EventMessage.BOOKS_CHANGED));
                }
            }
        });
    }

    // 展示集齐后的插画弹窗：保存、分享、设为封面
    private void showShareMenu() {
        // Reached from showContentDialog once the ninth card's sticker dialog is continued; each
        // of its save, share and cover actions reads detailInfo's illustrate again when tapped.
        shareMenuDialog = new MemoryGetSuccessDialog()
                .setIllustrate(detailInfo.getIllustrate())
                .setContext(this)
                .setListener(new MemoryGetSuccessDialog.ActionListener() {
                    @Override
                    public void onSave() {
                        // 保存图片到相册
                        String url = detailInfo.getIllustrate().getCover();
                        // Fetches the cover as a Bitmap through Glide, saves it off the main
                        // thread via TaskExecutor, and posts the toast back to the UI thread with
                        // runOnUiThread.
                        Glide.with(MemoryDetailActivity.this)
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable
                                            Transition<? super Bitmap> transition) {
                                        TaskExecutor.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                StorageUtils.saveImageWithMask(MemoryDetailActivity.this, bitmap, true);
                                                runOnUiThread(() -> ToastUtils.show("\u5df2\u4fdd\u5b58\u5230\u76f8\u518c"));
                                            }
                                        });
                                    }
                                });
                    }

                    @Override
                    public void onShare() {
                        // 分享出去
                        String url = detailInfo.getIllustrate().getCover();
                        Glide.with(MemoryDetailActivity.this)
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable
                                            Transition<? super Bitmap> transition) {
                                        // The share dialog is built only after the bitmap is
                                        // ready, so all four targets share that bitmap;
                                        // shareListener from initViews closes this dialog when a
                                        // share reports a result.
                                        shareDialog = new ShareDialog3().withContext(MemoryDetailActivity.this).setListener(new ShareDialog3.ShareListener() {
                                            @Override
                                            public void onWechat() {
                                                // WeChat friends and WeChat Moments both require the
                                                // WeChat app; the two QQ targets below check for QQ
                                                // instead.
                                                if (!UMShareAPI.get(MemoryDetailActivity.this).isInstall(MemoryDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                    ToastUtils.show("\u8fd8\u6728\u6709\u5b89\u88c5\u5fae\u4fe1\u54df\uff5e");
                                                    return;
                                                }
                                                ShareUtils.shareBitmapWithMask(MemoryDetailActivity.this, ShareUtils.SHARE_WEIXIN, bitmap, false, shareListener);
                                            }

                                            @Override
                                            public void onCircle() {
                                                if (!UMShareAPI.get(MemoryDetailActivity.this).isInstall(MemoryDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                    ToastUtils.show("\u8fd8\u6728\u6709\u5b89\u88c5\u5fae\u4fe1\u54df\uff5e");
                                                    return;
                                                }
                                                ShareUtils.shareBitmapWithMask(MemoryDetailActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, bitmap, false, shareListener);
                                            }

                                            @Override
                                            public void onQqZone() {
                                                if (!UMShareAPI.get(MemoryDetailActivity.this).isInstall(MemoryDetailActivity.this, SHARE_MEDIA.QQ)) {
                                                    ToastUtils.show("\u8fd8\u6728\u6709\u5b89\u88c5QQ\u7a7a\u95f4\u54df\uff5e");
                                                    return;
                                                }
                                                ShareUtils.shareBitmapWithMask(MemoryDetailActivity.this, ShareUtils.SHARE_QZONE, bitmap, false, shareListener);
                                            }

                                            @Override
                                            public void onQq() {
                                                if (!UMShareAPI.get(MemoryDetailActivity.this).isInstall(MemoryDetailActivity.this, SHARE_MEDIA.QQ)) {
                                                    ToastUtils.show("\u8fd8\u6728\u6709\u5b89\u88c5QQ\u54df\uff5e");
                                                    return;
                                                }
                                                ShareUtils.shareBitmapWithMask(MemoryDetailActivity.this, ShareUtils.SHARE_QQ, bitmap, false, shareListener);
                                            }
                                        });
                                        shareDialog.show();
                                    }
                                });
                    }

                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCoverClick() {
                        // Captured before the cover dialog opens; picking a book calls setCover,
                        // and the coverResult observer closes the dialog when that call completes.
                        String illustrateId = detailInfo.getIllustrate().getId();
                        coverDialog = new MemorySetCoverDialog().setContext(MemoryDetailActivity.this).setListener(new MemorySetCoverDialog.CoverSelectListener() {
                            @Override
                            public void onBookSelected(String bookId) {
                                viewModel.setCover(illustrateId, bookId);
                            }
                        });
                        coverDialog.show();
                    }
                });
        SoundPlayer.getInstance().playSound(6);
        shareMenuDialog.show();
    }

    // 切换弹窗,显隐
    private void showRulePopup() {
        // Does nothing until a detail emission has built the popup; after that each call switches
        // it between shown and dismissed, anchored below ivRule and shifted 154dp to the left.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(ivRule, -DensityUtils.dpToPx(this, 154), DensityUtils.dpToPx(this, 0));
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // 避免标题栏和头部控件重叠
        boolean hasNotch = ImmersionBar.hasNotchScreen(this);
        // Only notched screens get top_view as the status-bar spacer; all other screens use the
        // default immersion setup.
        if (hasNotch) {
            ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        } else {
            ImmersionBar.with(this).init();
        }

        // Rendered through Html.fromHtml so the font tag colours the trailing part of the note.
        String note = "\u6b64\u7bc7\u8bb0\u5fc6\u9690\u85cf\u4e865\u4e2a\u5ff5\u5ff5\u5c0f\u8d34\u7eb8\uff0c<font color=\"#E8857C\">\u575a\u6301\u8fde\u7eed7\u5929\u53ef\u83b7\u5f97\u989d\u5916\u795e\u79d8\u3010" + "\u5ff5\u5ff5\u4eba\u7269\u8d34\u7eb8" + "\u3011</font>";
        tvNote.setText(Html.fromHtml(note));
        // Only onResult acts, closing the share dialog if it is still open; start, error and
        // cancel are ignored.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        // Observers are registered here, before loadMemoryIndex is called near the end of this
        // method.
        bindViewModel();

        // Placeholders let the grid show nine cards and the strip five slots before any data has
        // arrived; populateViews later replaces both.
        placeholderCards = new ArrayList<>();
        placeholderPosters = new ArrayList<>();
        openCards = new ArrayList<>();
        selectedPosters = new ArrayList<>();
        posterSlots = new ArrayList<>();
        // 使用九张占位图,卡片
        for (int i = 0; i < 9; i++) {
            placeholderCards.add(new MemoryDetailInfoBean.CardBean(0, "0"));
        }
        // 使用五张占位图,贴纸
        for (int i = 0; i < 5; i++) {
            placeholderPosters.add(new MemoryDetailInfoBean.IllustrateBean.PosterBean());
        }
        // 拼图卡片列表
        pintuAdapter = new PintuListAdapter(this);
        rvPt.setAdapter(pintuAdapter);
        // Three columns arrange the nine cards as a 3x3 grid.
        rvPt.setLayoutManager(new GridLayoutManager(this, 3));
        pintuAdapter.setData(placeholderCards);

        tieZhiAdapter = new MemoryTieZhiListAdapter(this);
        rvTz.setAdapter(tieZhiAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTz.setLayoutManager(layoutManager);
        tieZhiAdapter.setData(placeholderPosters);

        pintuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                SoundPlayer.getInstance().playSound(7);
                // Taps before the first detail load or while offline are dropped silently after
                // the sound plays.
                if (!isDataLoaded || !NetworkUtils.isNetworkAvailable())
                    return;
                // 如果没获取到数据会出现空指针
                if (detailInfo == null || detailInfo.isIsSign()) {
                    ToastUtils.show("\u5c0f\u9614\u7231\uff0c\u660e\u5929\u518d\u6765\u5427~");
                    return;
                }
                // isSubmitting is only ever set to true in this class, so after one accepted tap
                // every later tap on this screen falls to the toast in the else branch.
                if (!isSubmitting) {
                    // 翻转动画
                    AnimationUtils2.flipFadeAnimation(view, 500L);
                    selectedCard = pintuAdapter.getData().get(position);
                    isSubmitting = true;
                    // 延迟提交翻牌请求
                    rvPt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewModel.flipIllustrate(detailInfo.getIllustrate().getId(), position + "", selectedCard.getPoster());
                        }
                    }, 400);
                    // 请求尚未返回时展示等待
                    rvPt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After one second, loading is shown only if flipResult has not yet
                            // set isCoverSet, the network is still available and the activity is
                            // not finishing; flipResult and flipStartResult both dismiss it.
                            if (!isCoverSet && NetworkUtils.isNetworkAvailable() && !isFinishing()){
                                SdkManager.getInstance().showLoading(MemoryDetailActivity.this);
                            }
                        }
                    }, 1000);

                } else {
                    ToastUtils.show("\u5c0f\u9614\u7231\uff0c\u660e\u5929\u518d\u6765\u5427~");
                }
            }
        });

        // 加载记忆详情数据
        viewModel.loadMemoryIndex();

        // 展示提示框
        boolean isGuide = SpUtils.getBoolean("guide_memory", false);
        // The guide dialog appears on every visit until the guide_memory preference is stored as
        // true.
        if (!isGuide) {
            new MemoryGuideDialog()
                    .setContext(this)
                    .show();
        }

    }

    /**
     * For a normal flip the image is the selected card's poster content, and for isLast it is the
     * last entry of posters; an empty result from findPosterContent still opens the dialog.
     */
    private void showContentDialog(boolean isLast) {
        String img = isLast ? posters.get(posters.size() - 1).getContent() : findPosterContent(selectedCard.getPoster());
        // 弹窗获得新贴纸
        contentDialog = new MemoryGetTzDialog()
                .setImageUrl(img)
                // 是否为最后一张额外贴纸
                .setSpecial(isLast)
                .setContext(this)
                .setListener(new MemoryGetTzDialog.ContinueListener() {
                    @Override
                    public void onContinue() {
                        // 集齐九张卡片后展示额外贴纸或插画弹窗
                        if (openCards.size() == 8) {
                            if (!isLast && detailInfo.isIsContinuous()) {
                                showContentDialog(true);
                                List<MemoryDetailInfoBean.IllustrateBean.PosterBean> datas = tieZhiAdapter.getData();
                                // Writes the extra sticker at index posters.size() - 1, so the
                                // slot list must be at least as long as posters.
                                datas.set(posters.size() - 1, posters.get(posters.size() - 1));
                                tieZhiAdapter.setData(datas);
                            } else {
                                showShareMenu();
                            }
                        }
                    }
                });
        // 没有贴纸时播放另一种音效
        if (TextUtils.isEmpty(img)){
            SoundPlayer.getInstance().playSound(8);
        }else {
            SoundPlayer.getInstance().playSound(6);
        }
        contentDialog.show();
    }

    @Override
    public int getLayoutId() {
        // Layout resource holding the views bound by the @BindView fields above.
        return R.layout.activity_memory_detail;
    }

}
