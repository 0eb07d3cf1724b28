/*
 * Shows one category's items in a two-column grid with pull-to-refresh and paged loading. initData
 * creates the view model and its observer, builds the adapter over beanList and asks for the first
 * page. Later pages come from the load-more callback, and a refresh or a PAGES_CHANGED event
 * restarts from page 1. The observer advances page, records lastPage, fills or empties the list,
 * swaps the empty view and list visibility, and ends the refresh and load-more states. It posts
 * SHOW_EDIT_BUTTON when data arrives, and the create button posts CREATE_PAGE.
 */
package com.valmevik.module_main.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.event.ActionMessage;

import com.valmevik.module_common.base.BaseFragment;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ShouZhangBean;
import com.valmevik.module_main.bean.ShouZhangListBean;
import com.valmevik.module_main.ui.adapter.ShouZhangGridAdapter;
import com.valmevik.module_main.viewmodel.ShouZhangViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手账详情 grid列表展示
 */
public class ShouZhangGridFragment extends BaseFragment {

    @BindView(R2.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R2.id.rv_list)
    public RecyclerView rvList;
    @BindView(R2.id.ll_empty_view)
    public LinearLayout llEmptyView;
    @BindView(R2.id.tv_create)
    public TextView tvCreate;

    /**
     * Request key for loadSections and label for the adapter; both stay null when the fragment is
     * built through the no-argument constructor.
     */
    public String category;
    public String typeName;
    /**
     * Next page to ask for: it starts at 1, grows only on a non-empty response and is reset to 1
     * by refresh. lastPage holds the last page reported by the response, so with lastPage 3 the
     * pages 1, 2 and 3 bring page to 4, and load-more is then marked as having no more data.
     */
    public int page = 1;
    public int lastPage = 1;
    public ShouZhangGridAdapter adapter;
    public ShouZhangViewModel viewModel;
    public List<ShouZhangBean> beanList;

    /**
     * The framework recreates fragments through this constructor, and then category and typeName
     * stay null.
     */
    public ShouZhangGridFragment() {
    }

    public ShouZhangGridFragment(String category, String typeName) {
        this.category = category;
        this.typeName = typeName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_shouzhang_grid;
    }

    @Override
    public void initViews() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Load-more asks for the current page value, which the observer has already moved one
            // past the last page received.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载更多
                viewModel.loadSections(category, page);
            }

            // Rows are cleared and the adapter notified before the reload so the grid empties at
            // once; page goes back to 1 so the observer's increments count from the top again.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新
                beanList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                viewModel.loadSections(category, page);
            }
        });
        refreshLayout.setDragRate(2f);
    }

    @Override
    public void initData() {
        // observeViewModel must run first: it assigns viewModel, so the null check below passes
        // and the observer is in place before the first response.
        observeViewModel();
        beanList = new ArrayList<>();

        // beanList is handed to the adapter here; refresh and empty responses later clear this
        // same list object.
        adapter = new ShouZhangGridAdapter(context, beanList, typeName);
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new GridLayoutManager(context, 2));

        if (viewModel != null) {
            viewModel.loadSections(category, page);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events reach the fragment for its
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRegistered guards unregister so it is only called for a registered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Delivered on the main thread because it touches the refresh layout; autoRefresh runs the
     * onRefresh callback above, which reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouZhangEvent(ActionMessage event) {
        if (event.getCode() == ActionMessage.PAGES_CHANGED) {
            // 刷新
            refreshLayout.autoRefresh();
        }
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(ShouZhangViewModel.class);


        viewModel.sectionList.observe(this, new Observer<ShouZhangListBean>() {
            @Override
            public void onChanged(ShouZhangListBean data) {
                // A null or empty list counts as no data: page stays put and every row is cleared,
                // whether this was the first page or a later one.
                if (data.getData() != null && data.getData().size() > 0) {
                    page++;
                    lastPage = data.getLast_page();
                    adapter.addData(data.getData());
                    llEmptyView.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);

                    // Posted on each non-empty response, so listeners get it once per page loaded.
                    EventBus.getDefault().post(new ActionMessage(ActionMessage.SHOW_EDIT_BUTTON, ""));
                } else {
                    beanList.clear();
                    adapter.setNewData(beanList);
                    llEmptyView.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh(500);//500毫秒后刷新完成，那么久就会收起下拉
                //刷新状态
                if (page > lastPage) {
                    // Example: with lastPage 2, after the second page page is 3, above 2, so
                    // load-more reports no more data; after an empty first response page 1 is not
                    // above lastPage 1, so load-more stays open.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }


    /**
     * Tapping tv_create only posts CREATE_PAGE; creating the page is left to whoever subscribes.
     */
    @OnClick(R2.id.tv_create)
    public void onViewClicked() {
        // 发送创建事件
        EventBus.getDefault().post(new ActionMessage(ActionMessage.CREATE_PAGE, ""));
    }
}
