/*
 * Brush picker panel: a row of three category buttons above a two-column grid of brushes, with
 * paging driven by the refresh layout. Choosing a category or pulling for more asks the bound
 * EditActivity to fetch a page. The activity answers through setBrushData, which fills or appends
 * to the grid and advances the page counter. categoryId, pageIndex and loadMore are shared by
 * these paths, and no fetch happens until bindActivity is called. Picking a brush notifies
 * OnBrushItemListener, then closes the panel through the bottom bar's brush item, or through
 * hide() when there is no bar.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import app.util.EventUtils;
import app.support.SoundPlayer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.adapter.BrushAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔布局
 */
public class BrushLayout extends AbsLayout implements View.OnClickListener {
    public ImageView ivClose, ivMore;
    public SingleChoiceLayout choiceLayout;//分类
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public BrushAdapter brushAdapter;
    public int categoryId;
    /**
     * Next page to request. It starts at 1 and goes back to 1 on each category change.
     */
    public int pageIndex = 1;
    /**
     * True while the pending response is a load-more page, so setBrushData appends to the list
     * instead of replacing it.
     */
    public boolean loadMore = false;

    /**
     * Category ids stored as tags on the three buttons, paired index by index with sortIcons.
     */
    public int[] sortIds = {28, 27, 29};
    public int[] sortIcons = {R.drawable.brush_img, R.drawable.brush_line, R.drawable.brush_tape};
    public EditActivity activity;
    public OnBrushItemListener listener;

    public BrushLayout(@NonNull Context context) {
        this(context, null);
    }

    public BrushLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.brush_layout, this);
        ivClose = view.findViewById(R.id.ivClose);
        ivMore = view.findViewById(R.id.ivMore);
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // Setting a listener makes the background clickable, so taps on it are consumed; onClick
        // takes no action for it.
        view.findViewById(R.id.ivBg).setOnClickListener(this);
        initBrush(view, context);
    }

    /**
     * 初始化画笔
     */
    private void initBrush(View view, Context context) {
        choiceLayout = view.findViewById(R.id.sortChoiceLayout);
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);

        List<View> sortLayout = new ArrayList<>();
        for (int i = 0; i < sortIds.length; i++) {
            View iv = LayoutInflater.from(context).inflate(R.layout.brush_sort_item_layout, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(37), dp2px(37));
            // The first button has no left margin; the later ones are spaced 16dp apart.
            if (i > 0) {
                layoutParams.leftMargin = dp2px(16);
            }
            iv.<ImageView>findViewById(R.id.brushIcon).setImageResource(sortIcons[i]);
            iv.setTag(sortIds[i]);
            iv.setLayoutParams(layoutParams);
            sortLayout.add(iv);
        }
        choiceLayout.addChildLayout(sortLayout, LinearLayout.HORIZONTAL);
        choiceLayout.setGravity(Gravity.CENTER_VERTICAL);
        choiceLayout.setOnSelectedChangeStateListener((tagView, position) -> {
            // Cancels before categoryId is reassigned, so the request dropped is the one tagged
            // with the previous category.
            OkGo.getInstance().cancelTag("https://api.app.example/source/brush?category=" + categoryId);
            // The tag is the Integer set from sortIds and is unboxed here.
            categoryId = (int) tagView.getTag();
            // Paging state is reset so that the response replaces the grid instead of being
            // appended to it.
            pageIndex = 1;
            loadMore = false;
            if (activity != null) {
                activity.fetchBrushes(categoryId,1);
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex was already advanced by the last setBrushData, so this asks for the
                // next page.
                loadMore = true;
                if (activity != null) {
                    activity.fetchBrushes(categoryId,pageIndex);
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(context,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        brushAdapter = new BrushAdapter();
        mRecyclerView.setAdapter(brushAdapter);
        brushAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (listener != null) {
                // The listener runs before the panel closes and receives the item at the clicked
                // position.
                listener.onBrushItem(brushAdapter.getData().get(position));
            }
            EventUtils.trackEventWithLabel("edit_brush_select", "edit_brush_select="+brushAdapter.getData().get(position).getId());
            if (bottomBar != null) {
                // performClick goes through BottomBar.onClick, which plays the click sound and
                // toggles the brush bar item.
                bottomBar.findBarById(R.id.edit_add_huabi).performClick();
            } else {
                hide();
            }
        });
    }

    /**
     * 绑定Activity
     *
     * @param activity
     */
    public void bindActivity(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivMore) {
            SoundPlayer.getInstance().playClickSound();
            // ivMore's selected flag tracks the fully expanded state, so it decides between
            // expanding and shrinking.
            if (!ivMore.isSelected()) {
                showAll();
            } else {
                allToHalf();
            }

        } else if (v.getId() == R.id.ivClose) {
            SoundPlayer.getInstance().playClickSound();
            // Close hands control to the brush bar item when a bar exists.
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_huabi).performClick();
            } else {
                hide();
            }
        }
    }

    /**
     * 设置画笔数据
     *
     * @param brushBean
     */
    public void setBrushData(BrushBean brushBean) {
        // An empty or missing page returns early without changing the page counter. It ends a
        // pending load-more, or clears the list for a newly selected category.
        if (brushBean.getData() == null || brushBean.getData().size() <= 0) {
            if (loadMore) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                brushAdapter.setNewData(new ArrayList<>());
            }
            return;
        }
        // Example: last_page is 3. When page 1 arrives, pageIndex becomes 2 and loading more stays
        // allowed; after page 3 it becomes 4, is clamped back to 3, and loading stops.
        pageIndex++;
        mRefreshLayout.finishLoadMore(200);
        if (pageIndex > brushBean.getLast_page()) {
            pageIndex = brushBean.getLast_page();
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        // Load-more appends; any other response replaces the list and scrolls back to the top.
        if (loadMore) {
            brushAdapter.addData(brushBean.getData());
        } else {
            brushAdapter.setNewData(brushBean.getData());
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showAll() {
        super.showAll();
        ivMore.setSelected(true);
    }

    @Override
    public void showHalf() {
        super.showHalf();
        // When nothing is listed yet, the first category button is selected.
        if (brushAdapter.getData().size() <= 0) {
            choiceLayout.selectedItem(0);
        }
        ivMore.setSelected(false);
    }

    @Override
    public void allToHalf() {
        super.allToHalf();
        ivMore.setSelected(false);
    }

    @Override
    public void hide() {
        super.hide();
        ivMore.setSelected(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending request for the current category when the panel leaves the window.
        OkGo.getInstance().cancelTag("https://api.app.example/source/brush?category=" + categoryId);
    }

    /**
     * 设置画笔选择监听
     *
     * @param listener
     */
    public void setOnBrushItemListener(OnBrushItemListener listener) {
        this.listener = listener;
    }

    public interface OnBrushItemListener {
        void onBrushItem(BrushBean.BrushItemBean brushItemBean);
    }
}
