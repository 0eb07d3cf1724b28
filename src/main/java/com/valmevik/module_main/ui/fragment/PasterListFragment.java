/*
 * Fills a list of sticker categories for one categoryId, page by page, once the fragment first
 * becomes visible. The first load and every load-more call requestMoreCategory with page. The
 * result observer appends the rows and advances page, and compares page with last_page to end
 * paging. Tapping "get" sends a collect request with the row's position, and its observer marks
 * that row collected and posts CATEGORIES_CHANGED. Tapping a cover posts SELECT_CATEGORY and opens
 * a detail dialog, whose callback marks matching rows collected. onDestroyView cancels OkGo
 * requests tagged with a URL built from categoryId.
 */
package com.valmevik.module_main.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_common.base.BaseLazyFragment;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.CollectPastePaper;
import com.valmevik.module_main.bean.PastePaperCategoryBean;
import com.valmevik.module_main.ui.adapter.MorePasterAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.lzy.okgo.OkGo;
import org.greenrobot.eventbus.EventBus;

import app.support.SoundPlayer;
import app.dialog3.PasterDetailDialog;
import app.common.util.SdkManager;
import app.event.TypeMessage;
import app.main.config.LoadState;
import app.util.ClickUtils;
import app.util.EventUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of sticker categories for categoryId. It is built lazily on first visibility, and
 * pull-to-refresh or load-more fetch further pages.
 */
public class PasterListFragment extends BaseLazyFragment {

    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.rv_paster_list)
    RecyclerView rvPasterList;

    private PastePaperViewModel viewModel;
    private String categoryId;
    /**
     * Next page to request, starting at 1. It advances only when a non-empty page arrives.
     */
    private int page = 1;
    private List<PastePaperCategoryBean.CategoryBean> categories;
    private MorePasterAdapter adapter;
    private PasterDetailDialog pasterDialog;
    /**
     * last_page from the latest non-empty response. It decides when load-more reports no more
     * data.
     */
    private int lastPage = 1;


    public PasterListFragment(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * This constructor leaves categoryId null. No first load is made, and onDestroyView skips its
     * cleanup.
     */
    public PasterListFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_paster_list;
    }

    @Override
    public void onFirstVisible() {
        // The refresh listener set up first uses viewModel, which initRecyclerView creates. This
        // works because the listener only runs on a later user gesture.
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        // With refresh disabled, onRefresh below does not fire from a pull gesture. Only load-more
        // fetches further pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.requestMoreCategory(categoryId, page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the list the adapter was built with and restarts paging from page 1.
                categories.clear();
                page = 1;
                viewModel.requestMoreCategory(categoryId, page);
            }
        });
    }


    private void initRecyclerView() {
        // Must run first, so that viewModel exists before the first request at the end of this
        // method.
        observeViewModel();
        categories = new ArrayList<>();
        adapter = new MorePasterAdapter(context, categories);
        rvPasterList.setLayoutManager(new LinearLayoutManager(context));
        rvPasterList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();
                // The listener's adapter parameter is a raw BaseQuickAdapter, so the row must be
                // cast back to CategoryBean.
                PastePaperCategoryBean.CategoryBean category = (PastePaperCategoryBean.CategoryBean) adapter.getData().get(position);
                if (view.getId() == R.id.tv_get) {
                    SdkManager.getInstance().showLoading(context);
                    // The position travels with the request so the result can mark that row as
                    // collected. The loading dialog shown here is dismissed in the collectData
                    // observer.
                    viewModel.collectCategory(category.getId(), position);
                    EventUtils.trackEvent("more_sticker_classification_get_click");
                } else if (view.getId() == R.id.iv_cover) {
                    EventUtils.trackEvent("more_sticker_classification_click");
                    // The selection event is posted before the dialog is built and shown.
                    EventBus.getDefault().post(new TypeMessage(TypeMessage.SELECT_CATEGORY, category.getId()));
                    pasterDialog = new PasterDetailDialog()
                            .setContext(context)
                            .setCategory(category)
                            .setCallback(new PasterDetailDialog.PasterCallback() {
                                @Override
                                public void onPasterSelected(String id) {
                                    // The parameter named adapter hides the field, so the field is
                                    // reached through PasterListFragment.this.
                                    List<PastePaperCategoryBean.CategoryBean> data = PasterListFragment.this.adapter.getData();
                                    if (data.size() > 0) {
                                        for (int i = 0; i < data.size(); i++) {
                                            // Every row with the matching id is marked, and one
                                            // CATEGORIES_CHANGED event is posted for each match.
                                            if (id.equals(data.get(i).getId())) {
                                                PasterListFragment.this.adapter.getData().get(i).setHasCollected(1);
                                                PasterListFragment.this.adapter.notifyItemChanged(i);
                                                EventBus.getDefault().post(new TypeMessage(TypeMessage.CATEGORIES_CHANGED));
                                            }
                                        }
                                    }
                                }
                            });
                    pasterDialog.show();
                }
            }
        });
        // A null or empty categoryId makes no first request. Load-more can still send one later.
        if (!TextUtils.isEmpty(categoryId)) {
            viewModel.requestMoreCategory(categoryId, page);
        }

    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        viewModel.moreCategoryData().observe(this, new Observer<PastePaperCategoryBean>() {
            @Override
            public void onChanged(PastePaperCategoryBean pastePaperCategoryBean) {
                // A null or empty page leaves page and lastPage unchanged.
                if (pastePaperCategoryBean.getData() != null && pastePaperCategoryBean.getData().size() > 0) {
                    List<PastePaperCategoryBean.CategoryBean> data = pastePaperCategoryBean.getData();
                    page++;
                    lastPage = pastePaperCategoryBean.getLast_page();
                    // append the loaded page
                    adapter.addData(data);
                }
                // Ends any refresh animation after a 200 ms delay.
                refreshLayout.finishRefresh(200);
                // Example: with last_page 3, the first page moves page to 2, and 2 > 3 is false,
                // so loading continues. After the third page, page is 4 and paging ends. An empty
                // first response keeps page 1 and lastPage 1, so it does not end paging.
                if (page > lastPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        viewModel.collectData().observe(this, new Observer<CollectPastePaper>() {
            @Override
            public void onChanged(CollectPastePaper collectPastePaper) {
                // Any other status leaves the loading dialog open until a later SUCCESS or FAILED
                // value arrives.
                if (collectPastePaper.getStatus() == LoadState.SUCCESS) {
                    ToastUtils.show("你已成功获取贴纸");
                    // Marks the row at the position sent with the collect request.
                    adapter.getData().get(collectPastePaper.getPosition()).setHasCollected(1);
                    // Refreshes only that row, so the rest of the list keeps its scroll and state.
                    adapter.notifyItemChanged(collectPastePaper.getPosition());
                    EventBus.getDefault().post(new TypeMessage(TypeMessage.CATEGORIES_CHANGED));
                    SdkManager.getInstance().dismiss();
                } else if (collectPastePaper.getStatus() == LoadState.FAILED) {
                    ToastUtils.show("获取失败");
                    SdkManager.getInstance().dismiss();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The tag must match the one the view model gives its request, or nothing is cancelled.
        super.onDestroyView();
        // Skipped when the fragment was made without a categoryId.
        if (categoryId != null)
            OkGo.getInstance().cancelTag("https://api.example/source/paster" + categoryId);
    }
}
