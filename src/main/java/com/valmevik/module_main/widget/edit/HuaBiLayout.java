/*
 * Shows a brush picker panel: a close button, a background view and a five-column grid of brushes
 * loaded page by page. The bound EditActivity is asked for 18 brushes per page, on the first
 * showHalf while the grid is empty and again whenever the refresh layout asks for more.
 * setHuaBiData takes each page, replaces or appends it, and advances pageIndex. Picking a brush
 * closes the panel, hands the item to OnHuaBiContentClickListener and records a tracking event.
 * Without bindActivity no page is ever requested.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.EventUtils;
import app.support.SoundPlayer;
import com.lzy.okgo.OkGo;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.adapter.BrushAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 画笔区域父容器
 */
public class HuaBiLayout extends AbsLayout implements View.OnClickListener {

    public ImageView ivClose;

    public RecyclerView mRecyclerView;
    public SmartRefreshLayout mRefreshLayout;
    public BrushAdapter brushAdapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 before the first load, and goes up by
     * one after each non-empty page. For example, once page 1 arrives it becomes 2, so the next
     * load-more asks for page 2.
     */
    public int pageIndex = 1;// 当前第几页
    public EditActivity activity;
    /**
     * Read by setHuaBiData. When true the page is appended to the grid; when false it replaces the
     * grid.
     */
    public boolean loadMore = false;//区别刷新加载更多

    public HuaBiLayout(@NonNull Context context) {
        this(context, null);
    }

    public HuaBiLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuaBiLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this panel, so the
        // returned view is the panel itself.
        View view = inflater.inflate(R.layout.edit_huabi_layout, this);
        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        // onClick acts only on ivClose, so a click here does nothing. Having a listener still
        // makes the view clickable, so it takes the touch.
        view.findViewById(R.id.ivBg).setOnClickListener(this);

        initHuaBi(view, context);
    }

    private void initHuaBi(View view, Context context) {
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        brushAdapter = new BrushAdapter();
        mRecyclerView.setAdapter(brushAdapter);
        // position indexes the adapter's current data, which is read twice: once for the listener
        // and once for the event label.
        brushAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (bottomBar != null) {
                // Closing goes through a simulated click on the bottom bar's brush item, the same
                // path the close button uses. Only without a bottom bar is hide called directly.
                bottomBar.findBarById(R.id.edit_add_huabi).performClick();
            } else {
                hide();
            }

            if (listener != null) {
                listener.OnHuaBiClick(brushAdapter.getData().get(position));
            }

            EventUtils.trackEventWithLabel("edit_brush_select", "edit_brush_select=" + brushAdapter.getData().get(position).getId());
        });
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Set before the request, so the page that comes back is appended instead of
                // replacing what is already shown.
                loadMore = true;
                if (activity != null) {
                    // Asks for 18 items of page pageIndex. With no bound activity nothing is
                    // requested.
                    activity.fetchBrushes(18, pageIndex);
                }
            }
        });
    }

    /**
     * Must be called before the panel is shown. Both showHalf and load-more use this reference to
     * request pages.
     */
    public void bindActivity(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void allToHalf() {
        super.allToHalf();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            SoundPlayer.getInstance().playClickSound();
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_huabi).performClick();
            } else {
                hide();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels OkGo requests queued under this tag, so a brush request still in flight does not
        // finish after the panel is gone.
        OkGo.getInstance().cancelTag("https://api.example/source/brush");
    }

    @Override
    public void showAll() {
        super.showAll();
    }

    @Override
    public void showHalf() {
        super.showHalf();
        // Pages are fetched only on the first show, or whenever the grid is empty. loadMore is set
        // to false and pageIndex to 1 first, so page 1 replaces the grid's content.
        if (brushAdapter.getData().size() <= 0) {
            if (activity != null) {
                loadMore = false;
                pageIndex = 1;
                activity.fetchBrushes(18, 1);
            }
        }
    }

    public void setOnHuaBiContentClickListener(OnHuaBiContentClickListener listener) {
        this.listener = listener;
    }

    public OnHuaBiContentClickListener listener;

    public interface OnHuaBiContentClickListener {
        void OnHuaBiClick(BrushBean.BrushItemBean brush);
    }

    public void setHuaBiData(List<BrushBean.BrushItemBean> data) {
        // Null or empty data changes nothing: pageIndex does not advance and the list is untouched.
        // Only finishLoadMore(200) is still called on the refresh layout.
        if (data != null && data.size() > 0) {
            // Example: with pageIndex 1 and loadMore false, an 18-item page moves pageIndex to 2
            // and becomes the whole grid. The next load-more then requests page 2 and appends it.
            pageIndex++;
            // The delay is in milliseconds, so the load-more footer closes 200 ms later.
            mRefreshLayout.finishLoadMore(200);
            if (loadMore) {
                brushAdapter.addData(data);
            } else {
                brushAdapter.setNewData(data);
            }
        } else {
            mRefreshLayout.finishLoadMore(200);
        }
    }
}
