/*
 * Binds a list of BacItemBean entries in two layouts chosen by view type: type 0 is a fixed row
 * whose two child views report clicks, and type 1 shows one thumbnail whose root reports clicks.
 * The list starts empty, so data must be set later. Child clicks reach whatever item-child-click
 * listener the caller registers on the adapter.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import app.support.ResUtils;
import app.theme.ImageLoader;
import app.display.DensityUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BacBean;

import java.util.ArrayList;

public class BacAdapter extends BaseMultiItemQuickAdapter<BacBean.BacItemBean, BaseViewHolder> {

    public BacAdapter() {
        super(new ArrayList<>());
        addItemType(0, R.layout.edit_bac_item_custom_view);
        addItemType(1, R.layout.edit_bac_item_view);
    }

    @Override
    public void convert(BaseViewHolder holder, BacBean.BacItemBean bacItemBean) {
        if (holder.getItemViewType() == 0) {
            holder.addOnClickListener(new int[]{R.id.flColor});
            holder.addOnClickListener(new int[]{R.id.flPhoto});
        } else if (holder.getItemViewType() == 1) {
            // The holder drawable serves as both the placeholder and the error image. The 6dp and
            // 1dp sizes are converted to pixels again on every bind.
            ImageLoader.getInstance().loadRoundedCornersTransition(mContext, R.drawable.edit_more_bac_holder, R.drawable.edit_more_bac_holder,
                    DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 1), ResUtils.getColor(R.color.color_F1F1F1),
                    (ImageView) holder.getView(R.id.ivBac), bacItemBean.getThumbnail());
            holder.addOnClickListener(new int[]{R.id.layoutRoot});
        }
    }
}
