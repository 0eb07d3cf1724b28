/*
 * Lays out PosterBean slots as equal squares, giving the last slot its own background and
 * blank-overlay drawables. A slot with content loads that image and hides the overlay. An empty
 * slot shows the overlay and clears any image a recycled view still holds.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.support.ApiServiceFactory;
import app.util.AppContextHolder;
import com.bumptech.glide.Glide;
import app.display.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MemoryDetailInfoBean;

public class MemoryTieZhiListAdapter extends BaseQuickAdapter<MemoryDetailInfoBean.IllustrateBean.PosterBean, BaseViewHolder> {

    public Context context;
    public int itemSize;

    public MemoryTieZhiListAdapter(Context context) {
        super(R.layout.memory_item_detail_tiezhi);
        this.context = context;
        // Five squares share 270dp minus 32dp. At density 2 that is (540 − 64) / 5 = 95 pixels
        // after integer division, computed once with the application context.
        itemSize = (DensityUtils.dp2px(AppContextHolder.getContext(), 270)
                - DensityUtils.dp2px(AppContextHolder.getContext(), 32)) / 5;
    }

    @Override
    public void convert(BaseViewHolder holder, MemoryDetailInfoBean.IllustrateBean.PosterBean posterBean) {
        ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
        ImageView iv_blank = (ImageView) holder.getView(R.id.iv_blank);

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) iv_img.getLayoutParams();
        // Width and height are both forced to itemSize, so every slot stays square whatever the
        // layout file says.
        llp.height = llp.width = itemSize;
        iv_img.setLayoutParams(llp);

        // 最后一个特殊处理
        if (holder.getLayoutPosition() == mData.size() - 1) {
            Glide.with(context)
                    .load(R.drawable.memory_tz_blank_special)
                    .into(iv_blank);
            iv_img.setBackgroundResource(R.drawable.memory_tz_bg_special);
        } else {
            Glide.with(context)
                    .load(R.drawable.memory_tz_blank_normal)
                    .into(iv_blank);
            iv_img.setBackgroundResource(R.drawable.memory_tz_bg_normal);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one goes to the blank
        // branch.
        if (!TextUtils.isEmpty(posterBean.getContent())) {
            iv_blank.setVisibility(View.GONE);
            Glide.with(context)
                    .load(ApiServiceFactory.createApiService(posterBean.getContent()))
                    .into(iv_img);
        } else {
            iv_blank.setVisibility(View.VISIBLE);
            // Loading a null model makes Glide cancel any pending request for iv_img and clear the
            // image a recycled view may still show.
            Glide.with(context)
                    .load((String) null)
                    .into(iv_img);
        }
    }
}
