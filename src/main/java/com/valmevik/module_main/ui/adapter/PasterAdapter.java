/*
 * Shows sticker images from a detail list, each inset in its frame by a padding chosen from the
 * item's category. The two pixel paddings are computed once from the application context. Every
 * bind sets one of them, loads the image through ApiServiceFactory.createApiService and Glide with
 * a shared placeholder, and registers a click on the row root.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import app.support.ApiServiceFactory;
import app.util.AppContextHolder;
import app.display.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PastePaperPersonalDetailsBean;

/**
 * <br> ClassName:   PasterAdapter
 * <br> Description: 贴纸详情列表的adapter
 */
public class PasterAdapter extends BaseQuickAdapter<PastePaperPersonalDetailsBean.ContentBean, BaseViewHolder> {
    public int smallPadding;
    public int largePadding;

    public PasterAdapter() {
        super(R.layout.edit_pastepaper_details_item_view);
        // 4 dp and 12 dp converted to pixels; at a density where 1 dp is 3 px these are 12 and 36.
        smallPadding = DensityUtils.dp2px(AppContextHolder.getContext(), 4);
        largePadding = DensityUtils.dp2px(AppContextHolder.getContext(), 12);
    }

    @Override
    public void convert(BaseViewHolder holder, PastePaperPersonalDetailsBean.ContentBean item) {

        ImageView ivBac = holder.getView(R.id.ivBac);

        if (item.getCategory() == 26) {
            // 类别26的图片使用较大的内边距
            ivBac.setPadding(largePadding, largePadding, largePadding, largePadding);
        } else {
            // Every other category takes the small inset; setting it on each bind also clears a
            // large inset left by a recycled row.
            ivBac.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        }

        Glide.with(mContext)
                .load(ApiServiceFactory.createApiService(item.getContent()))
                .apply(new RequestOptions().placeholder(R.drawable.edit_nian_nian_holder).error(R.drawable.edit_nian_nian_holder))
                .into(ivBac);

        holder.addOnClickListener(new int[]{R.id.layoutRoot});
    }
}
