/*
 * Binds sticker category items into a card whose cover image and info strip are sized from the
 * screen width. The constructor reads the screen width once. convert subtracts a fixed 24 dp
 * margin, scales the cover and info strip heights by the two ratio fields, loads the cover through
 * Glide with one shared placeholder, and sets the new badge, title, count and get button. Clicks
 * on the get button and on the cover are registered, so the owning screen's child click listener
 * receives both.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.support.ApiServiceFactory;
import app.display.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PastePaperCategoryBean;

import java.util.List;

public class MorePasterAdapter extends BaseQuickAdapter<PastePaperCategoryBean.CategoryBean, BaseViewHolder> {
    /**
     * Same reference passed to the base class constructor; when that argument is null the base
     * class keeps its own empty list while this field stays null.
     */
    public List<PastePaperCategoryBean.CategoryBean> dataList;
    public Context context;
    // 封面图布局的宽高比
    public float coverAspectRatio = 0.4970588F;
    // 信息展示布局的宽高比
    public float infoAspectRatio = 0.17058824F;

    public MorePasterAdapter(Context context, @Nullable List<PastePaperCategoryBean.CategoryBean> data) {
        super(R.layout.edit_item_more_paster, data);
        this.context = context;
        this.dataList = data;

        // Read only here, so every later bind in convert uses this cached width.
        screenWidth = DensityUtils.getScreenWidth(context);
    }

    public int screenWidth;

    @Override
    public void convert(BaseViewHolder holder, PastePaperCategoryBean.CategoryBean item) {

        ImageView ivCover = holder.getView(R.id.iv_cover);
        ImageView ivNew = holder.getView(R.id.iv_new);
        LinearLayout llPasterInfo = holder.getView(R.id.ll_paster_info);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvNum = holder.getView(R.id.tv_num);
        TextView tvGetAlready = holder.getView(R.id.tv_get_already);
        TextView tvGet = holder.getView(R.id.tv_get);

        // 根据屏幕宽度和padding的值动态设置该adapter对应的item的宽高
        int dp24 = DensityUtils.dp2px(context, 24);
        // Worked example: with a 1080 px screen and 24 dp mapping to 72 px, itemWidth is 1008, the
        // cover height is (int)(0.4970588 × 1008) = 501, and the info strip is 171 plus 6 dp (18
        // px) = 189.
        int itemWidth = screenWidth - dp24;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = (int) (coverAspectRatio * itemWidth);
        ivCover.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) llPasterInfo.getLayoutParams();
        layoutParams1.width = itemWidth;
        layoutParams1.height = (int) (infoAspectRatio * itemWidth) + DensityUtils.dp2px(context, 6);
        llPasterInfo.setLayoutParams(layoutParams1);

        Glide.with(context).load(ApiServiceFactory.createApiService(item.getContent())).apply(new RequestOptions().error(R.drawable.edit_more_paster_placeholder).placeholder(R.drawable.edit_more_paster_placeholder)).into(ivCover);
        // The badge shows only when isNew() is exactly 1 and is hidden for any other value;
        // setting it on every bind clears whatever a recycled row last showed.
        ivNew.setVisibility(item.isNew() == 1 ? View.VISIBLE : View.GONE);

        tvName.setText(item.getTitle());

        tvNum.setText(item.getCount() + "枚");

        // The get button hides once getHasCollected() is 1 and shows for any other value.
        tvGet.setVisibility(item.getHasCollected() == 1 ? View.GONE : View.VISIBLE);

        holder.addOnClickListener(new int[]{R.id.tv_get});
        holder.addOnClickListener(new int[]{R.id.iv_cover});
    }
}
