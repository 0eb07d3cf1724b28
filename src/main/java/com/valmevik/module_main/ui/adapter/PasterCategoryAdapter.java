/*
 * Shows a sticker category tile with an icon, a title and a chosen marker. When the item has a
 * thumbnail, it is loaded through ApiServiceFactory.createApiService and Glide with memory and
 * full disk caching. With no thumbnail, a bundled drawable is shown instead, inset by 6 dp. Taps
 * on the row root are reported through the child click listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.ApiServiceFactory;
import app.util.AppContextHolder;
import app.display.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PastePaperCategoryBean;

/**
 * <br> ClassName:   PasterCategoryAdapter
 */
public class PasterCategoryAdapter extends BaseQuickAdapter<PastePaperCategoryBean.CategoryBean, BaseViewHolder> {
    public int padding;

    public PasterCategoryAdapter() {
        super(R.layout.edit_paste_paper_personal_category_item_view);
        padding = DensityUtils.dp2px(AppContextHolder.getContext(), 6);
    }

    @Override
    public void convert(BaseViewHolder holder, PastePaperCategoryBean.CategoryBean item) {

        ImageView ivChoosedCategory = holder.getView(R.id.ivChoosedCategory);
        ImageView ivCategory = holder.getView(R.id.ivCategory);
        TextView tvCategory = holder.getView(R.id.tvCategory);

        // TextUtils.isEmpty treats both null and "" as missing, so either case falls to the
        // bundled icon.
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            // Padding is cleared here because a recycled view may still hold the inset set in the
            // else branch.
            ivCategory.setPadding(0, 0, 0, 0);
            Glide.with(mContext)
                    .load(ApiServiceFactory.createApiService(item.getThumbnail()))
                    .apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivCategory);
        } else {
            ivCategory.setPadding(padding, padding, padding, padding);
            Glide.with(mContext)
                    .load(R.drawable.edit_used_category)
                    .into(ivCategory);
        }

        tvCategory.setText(item.getTitle());

        // The marker follows isChoosed() on every bind, so the caller changes the selection by
        // updating the beans and notifying the adapter.
        ivChoosedCategory.setVisibility(item.isChoosed() ? View.VISIBLE : View.GONE);

        holder.addOnClickListener(new int[]{R.id.layoutRoot});
    }
}
