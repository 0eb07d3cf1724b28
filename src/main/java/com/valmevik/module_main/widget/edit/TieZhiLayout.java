/*
 * A sticker panel for the edit screen, with a vertical category list beside a four-column sticker
 * grid inside a refresh layout that supports paging. Choosing a category, whether by tap, by
 * setCategory or by selectedCategoryId, marks one category as chosen, stores its id in
 * mCurrentCategoryId, resets the paging fields and asks the bound EditActivity to load that
 * category's stickers, which come back through setPasterData. Tapping a sticker passes it to the
 * OnPasterClickListener, stores it in a recent-use list in preferences and closes the panel.
 * bindActivity must be called before anything loads, because every load request goes through the
 * activity and is skipped while it is null.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.EventUtils;
import app.support.Logger2;
import app.support.SoundPlayer;
import cn.nt.lib.analytics.HttpClient;
import app.prefs.SpUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PastePaperCategoryBean;
import com.valmevik.module_main.bean.PastePaperPersonalDetailsBean;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.MorePasterActivity;
import com.valmevik.module_main.ui.activity.PasterManageActivity;
import com.valmevik.module_main.ui.adapter.PasterAdapter;
import com.valmevik.module_main.ui.adapter.PasterCategoryAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * showType and the half, full and hide transitions are inherited; the overrides here keep the
 * ivMore button's selected state in step with them.
 */
public class TieZhiLayout extends AbsLayout implements View.OnClickListener {

    public TieZhiLayout(@NonNull Context context) {
        this(context, null);
    }

    public TieZhiLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TieZhiLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化
        init(context);
    }


    /**
     * Inflates the layout into this view and wires the top bar, then builds the category list
     * before the sticker grid; the category click handler only touches pasterAdapter when a tap
     * happens, after both are built.
     */
    private void init(Context context) {
        this.mContext = context;
        //填充视图
        View view = LayoutInflater.from(context).inflate(R.layout.edit_tiezhi_layout, this);

        // 顶部栏控件
        ivMore = view.findViewById(R.id.ivMore);
        ivClose = view.findViewById(R.id.ivClose);
        rlPasterBtn = view.findViewById(R.id.rlPasterBtn);
        rlMoreTz = view.findViewById(R.id.rlMoreTz);
        rlManage = view.findViewById(R.id.rlManage);

        // The paster tab button starts selected.
        rlPasterBtn.setSelected(true);
        ivMore.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rlMoreTz.setOnClickListener(this);
        rlManage.setOnClickListener(this);
        // 背景
        view.findViewById(R.id.ivBg).setOnClickListener(this);

        // 分类列表
        initCategory(view, context);
        // 贴纸内容
        initContent(view, context);

    }

    // 顶部栏控件
    public ImageView ivMore;
    public ImageView ivClose;
    public RelativeLayout rlPasterBtn;
    public RelativeLayout rlMoreTz;
    public RelativeLayout rlManage;


    /**
     * 分类列表
     */
    public RecyclerView mRecyclerViewCategory;
    public PasterCategoryAdapter categoryAdapter;

    private void initCategory(View view, Context context) {
        mRecyclerViewCategory = view.findViewById(R.id.mRecyclerViewCategory);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewCategory.setLayoutManager(manager);
        mRecyclerViewCategory.setHasFixedSize(true);

        categoryAdapter = new PasterCategoryAdapter();
        mRecyclerViewCategory.setAdapter(categoryAdapter);

        // Moves the single chosen mark to the tapped category and starts a fresh load for it;
        // tapping the category that is already chosen returns early and sends nothing.
        categoryAdapter.setOnItemChildClickListener((adapter, view1, position) -> {

            // 贴纸分类点击效果
            PastePaperCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(position);
            // Scans for the currently chosen item: with item 2 chosen and item 5 tapped, item 2 is
            // cleared and redrawn, then item 5 is marked. If no item is chosen, only the tapped
            // item changes.
            int oldPos = -1;
            for (int i = 0, size = categoryAdapter.getData().size(); i < size; i++) {
                if (!categoryAdapter.getData().get(i).isChoosed()) {
                    continue;
                }
                if (i == position) {
                    // 相同分类
                    return;
                }
                oldPos = i;
                categoryAdapter.getData().get(i).setChoosed(false);
                // 更新原点击项
                categoryAdapter.notifyItemChanged(oldPos);
                break;
            }
            categoryBean.setChoosed(true);
            // 更新新点击项
            categoryAdapter.notifyItemChanged(position);

            // 放弃本次分类的请求
            HttpClient.getInstance().cancelRequest("https://api.app.example/source/pasterlist/"+ mCurrentCategoryId);
            mCurrentCategoryId = categoryBean.getId();
            // A new category starts from the first page with loadMore off.
            loadMore = false;
            pageIndex = 1;
            if (activity != null) {
                activity.loadPastePaper(mCurrentCategoryId);
            }
            // 该分类在列表底部显示获取提示
            if (categoryBean.getCategory()==35){
                View bootomView =  LayoutInflater.from(mContext).inflate(R.layout.edit_layout_poster_bottom, null, false);
                TextView textView =bootomView.findViewById(R.id.tv_bottom);
                textView.setText(Html.fromHtml("ps: 更多念念小贴纸可在 <font color=\"#E8857C\">【记忆图鉴收集】</font>获得"));
                pasterAdapter.addFooterView(bootomView);
            }else {
                pasterAdapter.removeAllFooterView();
            }

            // 贴纸分类选择统计
            EventUtils.trackEventWithLabel("edit_sticker_classification_select", "sticker_classification_id"+categoryBean.getId());

        });
    }

    /**
     * 贴纸内容
     */
    public RecyclerView mRecyclerViewPaster;
    public PasterAdapter pasterAdapter;
    public SmartRefreshLayout mRefreshLayout;
    public OnPasterClickListener listener;

    private void initContent(View view, Context context) {
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerViewPaster = view.findViewById(R.id.mRecyclerViewPaster);
        // Four columns per row; the refresh layout only drives paging, because onRefresh is empty.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        mRecyclerViewPaster.setLayoutManager(manager);
        mRecyclerViewPaster.setHasFixedSize(true);
        pasterAdapter = new PasterAdapter();
        mRecyclerViewPaster.setAdapter(pasterAdapter);

        pasterAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            PastePaperPersonalDetailsBean.ContentBean data = pasterAdapter.getData().get(position);

            // With no listener set, nothing is added or recorded, but the panel still closes
            // below.
            if (null != listener && data != null) {
                // 添加贴纸
                listener.OnPasterClick(data);
                // 记录最近使用的贴纸
                List<PastePaperPersonalDetailsBean.ContentBean> mData = SpUtils.getList("user_used_poster", new ArrayList<>());
                if (!mData.contains(data)) {
                    mData.add(0, data);
                    if (mData.size() > 24) {
                        mData.remove(mData.size() - 1);
                    }
                    SpUtils.putList("user_used_poster", mData);
                }
            }

            // 隐藏贴纸面板
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_tiezhi).performClick();
            } else {
                hide();
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks the next load as a page append and reloads the same category; the page
                // number is not changed here.
                loadMore = true;
                if(activity!=null){
                    activity.loadPastePaper(mCurrentCategoryId);
                }
            }
        });
    }

    /**
     * Paging state, reset to loadMore false and page 1 whenever the category changes.
     */
    public boolean loadMore = false;
    public int pageIndex = 1;
    /**
     * Empty until a category is chosen.
     */
    public String mCurrentCategoryId = "";


    public Context mContext;
    public EditActivity activity;

    /**
     * Needed for loading, navigation and refreshing categories; every use checks for null.
     */
    public void bindActivity(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMore) {
            // 展开
            SoundPlayer.getInstance().playClickSound();
            ivMore.setSelected(!ivMore.isSelected());
            // Toggles between full and half height; any other state, including hidden, goes
            // through allToHalf.
            if (showType == TYPE_HALF) {
                showAll();
            } else {
                allToHalf();
            }

        } else if (id == R.id.ivClose) {
            // 关闭
            SoundPlayer.getInstance().playClickSound();
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_tiezhi).performClick();
            } else {
                hide();
            }

        } else if (id == R.id.rlMoreTz) {
            // 更多贴纸
            SoundPlayer.getInstance().playClickSound();
            if (activity != null) {
                activity.navigateTo(MorePasterActivity.class);
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
            }


        } else if (id == R.id.rlManage) {
            // 贴纸管理
            SoundPlayer.getInstance().playClickSound();
            if (activity != null) {
                activity.navigateTo(PasterManageActivity.class);
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
            }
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
        ivMore.setSelected(false);
        // An empty category list at half height starts a category reload through the activity, so
        // opening the panel retries when no categories are held.
        if (categoryAdapter.getData().size() <= 0 && activity != null) {
            activity.refreshPasters();
        }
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

    public void setOnPasterClickListener(OnPasterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored and the current stickers stay shown.
     */
    public void setPasterData(List<PastePaperPersonalDetailsBean.ContentBean> data) {
        if (data != null) {
            pasterAdapter.setNewData(data);
        }
    }

    /**
     * Rebuilds the categories and picks the starting one. The passed list is changed in place: a
     * recent-use entry goes to index 0, so real categories start at index 1. An empty or null list
     * only clears the adapter, with no selection and no load.
     */
    public void setCategory(List<PastePaperCategoryBean.CategoryBean> data) {
        categoryAdapter.getData().clear();
        if (data != null && data.size() > 0) {

            //添加  最近使用
            data.add(0, new PastePaperCategoryBean.CategoryBean("-99","最近使用"));
            Logger2.logError(defaultId+"------------");
            int pos = 0;
            // A pending id from selectedCategoryId wins if it is in the list, and is then cleared
            // so it applies once. If it is absent, it stays pending and the first real category at
            // index 1 is chosen.
            if(!TextUtils.isEmpty(defaultId)){
                boolean have = false;
                for (int i = 0, size = data.size(); i < size; i++) {
                    PastePaperCategoryBean.CategoryBean category = data.get(i);
                    if(category.getId().equals(defaultId)){
                        have = true;
                        pos = i;
                        category.setChoosed(true);
                        break;
                    }
                }
                if(have){
                    mCurrentCategoryId = defaultId;
                    defaultId = "";
                }else {
                    // 默认选中第一项
                    data.get(1).setChoosed(true);
                    pos = 1;
                    mCurrentCategoryId = data.get(1).getId();
                }
            }else {
                // 默认选中第一项
                data.get(1).setChoosed(true);
                mCurrentCategoryId = data.get(1).getId();
            }

            categoryAdapter.setNewData(data);


            // 定位
            if (pos != 0 && pos != -1 && pos != 1) {
                mRecyclerViewCategory.scrollToPosition(pos);
            }

            loadMore = false;
            pageIndex = 1;
            if(activity!=null) {
                activity.loadPastePaper(mCurrentCategoryId);
            }
        }
    }

    /**
     * Category id held for the next setCategory call, when selectedCategoryId arrives before that
     * category is listed.
     */
    public String defaultId = "";
    /**
     * Selects a category from outside. An id missing from the current list is stored in defaultId
     * and nothing else happens; an id that is already chosen returns early.
     */
    public void selectedCategoryId(String categoryId) {
        boolean isHave = false;
        for (PastePaperCategoryBean.CategoryBean categoryBean : categoryAdapter.getData()) {
            if(categoryBean.getId().equals(categoryId)){
                isHave=true;
            }
        }
        if(!isHave){
            //如果分类  没有 该项
            defaultId = categoryId;
            return;
        }

        // Clears the old chosen mark; the loop stops at the first chosen item.
        for (int i = 0, size = categoryAdapter.getData().size(); i < size; i++) {
            PastePaperCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(i);
            if (!categoryBean.isChoosed()) {
                continue;
            }

            if (categoryBean.getId().equals(categoryId)) {
                // 相同分类
                return;
            }
            categoryBean.setChoosed(false);
            break;
        }

        int pos = -1;
        for (int i = 0, size = categoryAdapter.getData().size(); i < size; i++) {
            PastePaperCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(i);
            if (categoryBean.getId().equals(categoryId)) {
                pos = i;
                categoryBean.setChoosed(true);
                break;
            }
        }
        // pos is always found here, since the id was confirmed present above.
        if (pos != -1) {
            mCurrentCategoryId = categoryId;
            loadMore = false;
            pageIndex = 1;
            mRecyclerViewCategory.scrollToPosition(pos);
        }
        if(activity!=null) {
            activity.loadPastePaper(categoryId);
        }
        // Full redraw, because both the old and the new chosen items changed.
        categoryAdapter.notifyDataSetChanged();
    }

    public void refreshCategory() {
        if (activity != null) {
            // 加载分类
            activity.refreshPasters();
        }
    }

    /**
     * Cancels the outstanding collect request and the current category's list request when the
     * panel leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HttpClient.getInstance().cancelRequest("https://api.app.example/source/collectpaster");
        HttpClient.getInstance().cancelRequest("https://api.app.example/source/pasterlist/"+ mCurrentCategoryId);
    }

    /**
     * Receives the tapped sticker; it is called before the recent list is updated and the panel
     * closes.
     */
    public interface OnPasterClickListener {
        void OnPasterClick(PastePaperPersonalDetailsBean.ContentBean contentBean);
    }
}
