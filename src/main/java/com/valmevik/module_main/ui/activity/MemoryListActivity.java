/*
 * Shows a paged list of the user's memories above a continuously scrolling background strip, and
 * lets each entry set a cover, save its cover image or share it. initViews wires the views,
 * creates the view model, registers observers and requests page 1. Each later page is requested by
 * the refresh layout's load-more listener and arrives through the memoryPage observer, which
 * appends it to the list adapter. The page counter is shared between that listener and the
 * observer. The observer advances the counter only after a non-empty response, so the next request
 * always asks for the page after the last one received.
 */
package com.valmevik.module_main.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import app.util.ClickUtils;
import app.util.ShareUtils;
import app.util.TaskExecutor;
import app.util.ToastUtils;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import app.dialog3.MemorySetCoverDialog;
import app.dialog3.ShareDialog3;
import app.common.util.SdkManager;
import app.event.EventMessage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.MemoryBean;
import com.valmevik.module_main.ui.adapter.MemoryBgVerticalAdapter;
import com.valmevik.module_main.ui.adapter.MemoryListAdapter;
import com.valmevik.module_main.viewmodel.MemoryViewModel;
import com.valmevik.module_main.widget.ScrollLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

public class MemoryListActivity extends BaseActivity {


    @BindView(R2.id.ll_container)
    public LinearLayout llContainer;
    @BindView(R2.id.rv_vertical)
    public RecyclerView rvVertical;
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R2.id.rv_list)
    public RecyclerView rvList;


    public MemoryBgVerticalAdapter bgAdapter;
    /**
     * Created in observeViewModel; any call to loadMyMemories before that would find this field
     * null.
     */
    public MemoryViewModel viewModel;
    public MemoryListAdapter adapter;
    /**
     * Passed to every share call made from the share dialog.
     */
    public UMShareListener shareListener;
    /**
     * Latest cover dialog. The coverResult observer closes it and ignores the result when it is
     * null or no longer showing.
     */
    public MemorySetCoverDialog coverDialog;
    public ShareDialog3 shareDialog;

    /**
     * 我的记忆 第几页
     */
    public int page = 1;

    /**
     * Last page number reported by the latest non-empty response. It starts at 1, so an empty
     * first response leaves page equal to lastPage and loading stops through the empty-data branch
     * instead.
     */
    public int lastPage = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_memory_list;
    }

    @Override
    public void initViews() {
        // On notched screens the top_view placeholder is registered as the status bar view so the
        // content sits below the inset.
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        } else {
            ImmersionBar.with(this).init();
        }
        // Pull-to-refresh is off and only loading more is possible; auto load-more triggers it
        // when the list nears its end.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // Requests whatever page currently holds. If a second trigger comes before the response,
        // the same page is requested again.
        refreshLayout.setOnLoadMoreListener(layout -> viewModel.loadMyMemories(page));
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable error) {
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        };

        // observeViewModel must run before the request below because it creates viewModel.
        setupVerticalList();
        observeViewModel();
        initRecyclerView();

        // The loading dialog shown here is dismissed in the page observer each time a page response
        // arrives.
        SdkManager.getInstance().showLoading(this);
        // First request uses page 1; the observer then moves page to 2.
        viewModel.loadMyMemories(page);
    }


    @OnClick({R2.id.iv_back, R2.id.ll_container})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            ClickUtils.checkFastClick(view);
            SoundPlayer.getInstance().playClickSound();
            finish();
        } else if (view.getId() == R.id.ll_container) {

        }
    }


    /**
     * 竖向bg
     */
    private void setupVerticalList() {
        bgAdapter = new MemoryBgVerticalAdapter(this);
        ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(this);
        scrollLinearLayoutManager.setSpeed(100f);
        rvVertical.setLayoutManager(scrollLinearLayoutManager);
        rvVertical.setAdapter(bgAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rvVertical.smoothScrollToPosition(Integer.MAX_VALUE - 1);
        }
    }

    private void observeViewModel() {
        // The provider is scoped to this activity, so the same view model survives configuration
        // changes while the activity lives.
        viewModel = new ViewModelProvider(this).get(MemoryViewModel.class);
        viewModel.memoryPage.observe(this, new Observer<MemoryBean>() {
            @Override
            public void onChanged(MemoryBean memoryBean) {
                if ((null != memoryBean.getData() && memoryBean.getData().size() > 0)) {
                    // Worked trace with last_page 3: the responses move page to 2, 3 and then 4.
                    // The first response replaces the list, and the next two are appended.
                    page++;
                    lastPage = memoryBean.getLast_page();
                    // page has already been advanced, so 2 means the first page has arrived.
                    if (page == 2) {
                        adapter.setNewData(memoryBean.getData());
                    } else {
                        adapter.addData(memoryBean.getData());
                    }
                } else {
                    // An empty or missing data list leaves page unchanged and stops further
                    // load-more triggers.
                    refreshLayout.setEnableLoadMore(false);
                }

                refreshLayout.finishRefresh(500);

                // all pages loaded
                if (page > lastPage) {
                    // Continuing the trace, page 4 is greater than lastPage 3, so the footer shows
                    // no more data and load-more is switched off.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.finishLoadMore();
                }
                SdkManager.getInstance().dismiss();
            }
        });
        // Posting BOOKS_CHANGED on the event bus lets other subscribers react to the new cover.
        // This only happens while the dialog that started the request is still showing.
        viewModel.coverResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                if (null != coverDialog && coverDialog.isShowing()) {
                    // The dialog's loading state is cleared before it is dismissed.
                    coverDialog.setLoading(false);
                    coverDialog.dismiss();
                    ToastUtils.show("设置封面成功");
                    EventBus.getDefault().post(new EventMessage(EventMessage.BOOKS_CHANGED));
                }
            }
        });
    }

    private void initRecyclerView() {
        adapter = new MemoryListAdapter(this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        // Each child click reads the tapped entry from the adapter's data by position and then
        // branches on the clicked view's id.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.checkFastClick(view);
                SoundPlayer.getInstance().playClickSound();
                final MemoryBean.DataBean item = (MemoryBean.DataBean) adapter.getData().get(position);
                if (view.getId() == R.id.iv_cover) {
                    // A new dialog is built for every cover tap and replaces the field. Its
                    // listener captures this entry, so a later selection applies to the entry that
                    // was tapped.
                    coverDialog = new MemorySetCoverDialog()
                            .setContext(MemoryListActivity.this)
                            .setListener(new MemorySetCoverDialog.CoverSelectListener() {
                                @Override
                                public void onBookSelected(String bookId) {
                                    // The book chosen in the dialog is sent with this item's id.
                                    // The dialog is dismissed only when coverResult fires.
                                    viewModel.setCover(item.getId(), bookId);
                                }
                            });
                    coverDialog.show();
                } else if (view.getId() == R.id.iv_save) {
                    // Glide decodes the entry's cover into a bitmap and delivers it on the main
                    // thread. The save then runs on TaskExecutor, off the main thread, and the
                    // confirmation toast is posted back with runOnUiThread.
                    com.bumptech.glide.Glide.with(MemoryListActivity.this)
                            .asBitmap()
                            .load(item.getCover())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    TaskExecutor.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            StorageUtils.saveImageWithMask(MemoryListActivity.this, bitmap, true);
                                            runOnUiThread(() -> ToastUtils.show("已保存到相册"));
                                        }
                                    });
                                }
                            });

                } else if (view.getId() == R.id.iv_share) {
                    // The cover bitmap is loaded first, and the share dialog is built only after
                    // it is ready, so every share option sends the already decoded bitmap.
                    com.bumptech.glide.Glide.with(MemoryListActivity.this)
                            .asBitmap()
                            .load(item.getCover())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    shareDialog = new ShareDialog3().withContext(MemoryListActivity.this).setListener(new ShareDialog3.ShareListener() {
                                        @Override
                                        public void onWechat() {
                                            // Each option first asks UMShareAPI whether the target
                                            // app is installed. If it is not, the option shows a
                                            // toast and returns without sharing.
                                            if (!UMShareAPI.get(MemoryListActivity.this).isInstall(MemoryListActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                ToastUtils.show("还木有安装微信哟～");
                                                return;
                                            }
                                            ShareUtils.shareBitmapWithMask(MemoryListActivity.this, ShareUtils.SHARE_WEIXIN, bitmap, true, shareListener);
                                        }

                                        @Override
                                        public void onCircle() {
                                            if (!UMShareAPI.get(MemoryListActivity.this).isInstall(MemoryListActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                ToastUtils.show("还木有安装微信哟～");
                                                return;
                                            }
                                            // Same installed-app check as the option above, with
                                            // SHARE_WEIXIN_CIRCLE as the share target.
                                            ShareUtils.shareBitmapWithMask(MemoryListActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, bitmap, true, shareListener);
                                        }

                                        @Override
                                        public void onQqZone() {
                                            // The Qzone option checks for the SHARE_MEDIA.QQ app,
                                            // the same app the QQ option checks.
                                            if (!UMShareAPI.get(MemoryListActivity.this).isInstall(MemoryListActivity.this, SHARE_MEDIA.QQ)) {
                                                ToastUtils.show("还木有安装QQ空间哟～");
                                                return;
                                            }
                                            ShareUtils.shareBitmapWithMask(MemoryListActivity.this, ShareUtils.SHARE_QZONE, bitmap, true, shareListener);
                                        }

                                        @Override
                                        public void onQq() {
                                            if (!UMShareAPI.get(MemoryListActivity.this).isInstall(MemoryListActivity.this, SHARE_MEDIA.QQ)) {
                                                ToastUtils.show("还木有安装QQ哟～");
                                                return;
                                            }
                                            ShareUtils.shareBitmapWithMask(MemoryListActivity.this, ShareUtils.SHARE_QQ, bitmap, true, shareListener);
                                        }
                                    });
                                    shareDialog.show();
                                }
                            });
                }
            }
        });

    }


}
