/*
 * Shows one category's items in a single-column list with pull-to-refresh and paged loading, using
 * the same page counting as the grid fragment. initData first checks connectivity. With a network
 * it requests page 1 and opens a loading dialog; without one it only shows a toast and makes no
 * request. The observer closes the dialog, advances page and lastPage, fills or empties the list,
 * toggles the empty view, then ends the refresh and load-more states. It posts SHOW_EDIT_BUTTON
 * when data arrives and SHOW_GRID when none does.
 */
package com.valmevik.module_main.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.event.ActionMessage;
import app.common.util.SdkManager;

import com.valmevik.module_common.base.BaseFragment;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ShouZhangBean;
import com.valmevik.module_main.bean.ShouZhangListBean;
import com.valmevik.module_main.ui.adapter.ShouZhangListAdapter;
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
 * Same paging as the grid version, but in a single column, with a network check and a loading
 * dialog before the first load.
 */
public class ShouZhangListFragment extends BaseFragment {
    @BindView(R2.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R2.id.rv_list)
    public RecyclerView rvList;
    @BindView(R2.id.ll_empty_view)
    public LinearLayout llEmptyView;

    /**
     * Request key for loadSections and label for the adapter; both stay null when the no-argument
     * constructor is used.
     */
    public String category;
    public String typeName;
    /**
     * Next page to request: it starts at 1, grows only on non-empty responses and is reset by
     * refresh. With lastPage 2, two good responses leave page at 3, above lastPage, which ends
     * load-more.
     */
    public int page = 1;
    public int lastPage = 1;
    public ShouZhangListAdapter adapter;
    public ShouZhangViewModel viewModel;
    public List<ShouZhangBean> beanList;

    /**
     * The framework recreates fragments through this constructor, leaving category and typeName
     * null.
     */
    public ShouZhangListFragment() {
    }

    public ShouZhangListFragment(String category, String typeName) {
        this.category = category;
        this.typeName = typeName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_shouzhang_list;
    }

    @Override
    public void initViews() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Requests the current page value, which the observer has already moved one past the
            // last page received.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载更多
                viewModel.loadSections(category, page);
            }

            // The list is emptied and the adapter notified before the reload, and page returns to
            // 1 so counting restarts.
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
        // observeViewModel must come first: it assigns viewModel and registers the observer before
        // any request is made.
        observeViewModel();
        beanList = new ArrayList<>();

        adapter = new ShouZhangListAdapter(context, beanList, typeName);
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        // Without a connection no request is sent, no dialog opens and the empty view is not
        // shown, so the list stays blank until a refresh.
        if (NetworkUtils.isConnected()) {
            if (viewModel != null) {
                // The dialog opens after the request call; the observer dismisses it when a
                // response lands.
                viewModel.loadSections(category, page);

                // showLoading only runs together with the first load.
                SdkManager.getInstance().showLoading(context);
            }
        } else {
            ToastUtils.show("请检查网络设置～");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, covering the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread since it drives the refresh layout; autoRefresh triggers onRefresh
     * above, reloading from page 1.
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
                // Dismissed on every response, empty or not, including later pages.
                SdkManager.getInstance().dismiss();

                // A null or empty list clears every row, shows the empty view and posts SHOW_GRID.
                // Unlike the grid fragment, it leaves the RecyclerView's own visibility unchanged.
                if (data.getData() != null && data.getData().size() > 0) {
                    page++;
                    lastPage = data.getLast_page();
                    adapter.addData(data.getData());
                    llEmptyView.setVisibility(View.GONE);

                    // SHOW_EDIT_BUTTON goes out on each non-empty page.
                    EventBus.getDefault().post(new ActionMessage(ActionMessage.SHOW_EDIT_BUTTON, ""));
                } else {
                    beanList.clear();
                    adapter.setNewData(beanList);
                    llEmptyView.setVisibility(View.VISIBLE);

                    EventBus.getDefault().post(new ActionMessage(ActionMessage.SHOW_GRID, ""));
                }
                refreshLayout.finishRefresh(500);//500毫秒后刷新完成，那么久就会收起下拉
                //刷新状态
                if (page > lastPage) {
                    // Example: with lastPage 1 and one non-empty response, page becomes 2, so
                    // load-more reports no more data.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
