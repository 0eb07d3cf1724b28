/*
 * Runs a background picker panel: a vertical category list beside a four-column grid of
 * backgrounds that pages in more items on load-more. The panel does not load data itself; it calls
 * fetchBgCategory and fetchBgList on the bound EditActivity, and results come back through
 * setCategory and setBgContentData. Choosing a category cancels the previous category's request,
 * resets paging and asks for page 1, and the loadMore flag with pageIndex decides whether a result
 * replaces or extends the grid. Grid taps go to OnBackContentClickListener, and ivMore's selected
 * state mirrors whether the panel is fully or half shown.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import app.util.EventUtils;
import app.support.SoundPlayer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BacBean;
import com.valmevik.module_main.bean.BacCategoryBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.adapter.BacAdapter;
import com.valmevik.module_main.ui.adapter.BacCategoryAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class BgImageLayout extends AbsLayout implements View.OnClickListener {

    public RecyclerView mRecyclerViewCategory;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerViewBg;
    public ImageView ivMore;
    public ImageView ivClose;

    public BacCategoryAdapter categoryAdapter;
    public BacAdapter bgAdapter;
    /**
     * Every fetch is skipped while this is null, so bindActivity must run before the panel can
     * load anything.
     */
    public EditActivity activity;


    /**
     * Decides whether setBgContentData appends (true) or replaces the grid and re-adds the leading
     * item (false). It is cleared in setCategory and when a category is tapped.
     */
    public boolean         loadMore = false;
    /**
     * Next page to request for the current category: reset to 1 on a category change, advanced by
     * setBgContentData after each non-empty result.
     */
    public int             pageIndex = 1;
    /**
     * Id of the shown category; it also builds the request tag cancelled on a switch and on
     * detach.
     */
    public String          mCurrentCategoryId = "";
    /**
     * Adapter index of the chosen category; index 0 gets the extra leading grid item and the
     * two-column first cell.
     */
    public int             selectedCategoryPosition = 0;

    public interface OnBackContentClickListener {
        void onShowColor();

        void onSelectPhoto();
        void OnBackClick(BacBean.BacItemBean bean);
    }

    public OnBackContentClickListener listener;

    public BgImageLayout(@NonNull Context context) {
        this(context, null);
    }

    public BgImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.edit_bg_image_layout, this);
        ivMore = v.findViewById(R.id.ivMore);
        ivClose = v.findViewById(R.id.ivClose);
        ivMore.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        v.findViewById(R.id.ivBg).setOnClickListener(this);
        initCategory(v, context);
        initBgContent(v, context);
    }

    public void bindActivity(EditActivity activity) {
        this.activity = activity;
    }

    private void initBgContent(View v, Context context) {
        mRefreshLayout = v.findViewById(R.id.mRefreshLayout);
        mRecyclerViewBg = v.findViewById(R.id.mRecyclerViewBg);
        // Four columns; setSpanSizeLookup may widen the first cell to two of them.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        mRecyclerViewBg.setLayoutManager(layoutManager);
        mRecyclerViewBg.setHasFixedSize(true);
        bgAdapter = new BacAdapter();
        mRecyclerViewBg.setAdapter(bgAdapter);
        bgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // A background cell: the bean at this adapter position goes to the listener, then the
            // panel closes through the bottom bar's background button when one is attached, else
            // by calling hide.
            if (view.getId() == R.id.layoutRoot) {
                if (listener != null) {
                    listener.OnBackClick(bgAdapter.getData().get(position));
                }
                if (bottomBar != null) {
                    bottomBar.findBarById(R.id.edit_add_bac).performClick();
                } else {
                    hide();
                }

                EventUtils.trackEventWithLabel("edit_background_select",
                        "background_id=" + bgAdapter.getData().get(position).getId());
            } else if (view.getId() == R.id.flColor) {
                if (listener != null) {
                    listener.onShowColor();
                }
                if (bottomBar != null) {
                    bottomBar.findBarById(R.id.edit_add_bac).performClick();
                } else {
                    hide();
                }
            } else if (view.getId() == R.id.flPhoto) {
                if (listener != null) {
                    listener.onSelectPhoto();
                }
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Marks the coming result as an append. pageIndex already points past the last
                // page received, e.g. 2 after the first non-empty page.
                loadMore = true;

                if (activity != null) {
                    activity.fetchBgList(mCurrentCategoryId, pageIndex);
                }
            }
        });
    }

    private void initCategory(View v, Context context) {
        mRecyclerViewCategory = v.findViewById(R.id.mRecyclerViewCategory);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewCategory.setLayoutManager(layoutManager);
        mRecyclerViewCategory.setHasFixedSize(true);
        categoryAdapter = new BacCategoryAdapter();
        mRecyclerViewCategory.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BacCategoryBean.BacCategoryListBean bean = categoryAdapter.getData().get(position);
            if (view.getId() == R.id.layoutRoot) {
                // Finds the chosen category; tapping it again returns early, so nothing is
                // refetched. Only the first chosen entry is cleared before the loop stops.
                int size = categoryAdapter.getData().size();
                for (int i = 0; i < size; i++) {
                    if (categoryAdapter.getData().get(i).isChoosed()) {
                        if (i == position) {
                            return;
                        }
                        categoryAdapter.getData().get(i).setChoosed(false);
                        categoryAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                bean.setChoosed(true);
                categoryAdapter.notifyItemChanged(position);
                selectedCategoryPosition = position;

                // cancel the pending request of the previous category
                OkGo.getInstance().cancelTag("https://api.service.example/source/backgroud/" + mCurrentCategoryId);
                // The cancel above must run first, because its tag is built from the old id.
                mCurrentCategoryId = bean.getId();
                // Resets paging so the coming page-1 result replaces the grid instead of appending
                // to the old category's items.
                loadMore = false;
                pageIndex = 1;

                if (activity != null) {
                    activity.fetchBgList(mCurrentCategoryId, pageIndex);
                }

                EventUtils.trackEventWithLabel("edit_background_classification_select",
                        "background_classification_id" + bean.getId());
            }
        });

    }

    @Override
    public void showHalf() {
        super.showHalf();
        // Opening puts the panel in the half state, so ivMore is unselected.
        ivMore.setSelected(false);
        // If no categories are loaded when the panel opens, the activity fetches them.
        if (categoryAdapter.getData().size() <= 0) {
            if (activity != null) {
                activity.fetchBgCategory();
            }
        }
    }

    @Override
    public void showAll() {
        super.showAll();
        // Selected ivMore means fully shown; onClick reads it to choose between showAll and
        // allToHalf.
        ivMore.setSelected(true);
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMore) {
            SoundPlayer.getInstance().playClickSound();
            // Toggles between full and half using ivMore's selected state.
            if (!ivMore.isSelected()) {
                showAll();
            } else {
                allToHalf();
            }
        } else if (id == R.id.ivClose) {
            SoundPlayer.getInstance().playClickSound();
            // With a bottom bar attached the close is routed through its background button instead
            // of calling hide directly.
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_bac).performClick();
            } else {
                hide();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels requests still tagged for the category list and for the current category's page
        // once the view leaves the window.
        OkGo.getInstance().cancelTag("https://api.service.example/source/category/backgroud");
        OkGo.getInstance().cancelTag("https://api.service.example/source/backgroud/" + mCurrentCategoryId);
    }

    public void setOnBackContentClickListener(OnBackContentClickListener listener) {
        this.listener = listener;
    }

    public void setCategory(List<BacCategoryBean.BacCategoryListBean> list) {
        // Old categories are cleared first; a null or empty list leaves the list empty and fetches
        // nothing.
        categoryAdapter.getData().clear();
        if (list != null && list.size() > 0) {
            // The first category becomes the chosen one and its page 1 is requested.
            list.get(0).setChoosed(true);
            mCurrentCategoryId = list.get(0).getId();
            categoryAdapter.setNewData(list);
            loadMore = false;
            pageIndex = 1;

            if (activity != null) {
                activity.fetchBgList(mCurrentCategoryId, pageIndex);
            }
        }
    }

    public void setBgContentData(List<BacBean.BacItemBean> list) {
        // A null result returns before the load-more indicator is finished.
        if (list == null) {
            return;
        }
        // Ends the load-more indicator after a 200ms delay.
        mRefreshLayout.finishLoadMore(200);
        if (list.size() > 0) {
            // An empty page leaves pageIndex unchanged, so the next load-more asks for that page
            // again.
            pageIndex++;
        }
        // Appends after a load-more; otherwise replaces the grid and resets the span layout for
        // the chosen category.
        if (loadMore) {
            bgAdapter.addData(list);
        } else {
            setSpanSizeLookup(selectedCategoryPosition);
            if(selectedCategoryPosition == 0) {
                // For the first category an extra BacItemBean(0) is inserted into the passed list
                // itself and becomes grid item 0, so clicked positions count it too.
                list.add(0, new BacBean.BacItemBean(0));
            }
            bgAdapter.setNewData(list);
        }
    }

    /**
     * Only a replace calls this, so appended pages keep the lookup set for page 1. For category 0,
     * grid item 0 spans 2 of the 4 columns and the rest take 1, so the first row holds it plus two
     * cells; any other category uses 1 for all.
     */
    private void setSpanSizeLookup(int position) {
        if (position == 0) {
            ((GridLayoutManager)mRecyclerViewBg.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            ((GridLayoutManager)mRecyclerViewBg.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }

    }
}
