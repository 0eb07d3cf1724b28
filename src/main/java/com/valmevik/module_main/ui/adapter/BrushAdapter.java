/*
 * Shows each BrushItemBean thumbnail in a single-layout list through ImageLoader, using one
 * drawable as both placeholder and error image and passing 1 as the radius argument. Taps on the
 * row root reach the adapter's item-child-click listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import app.theme.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BrushBean;

import java.util.ArrayList;

public class BrushAdapter extends BaseQuickAdapter<BrushBean.BrushItemBean, BaseViewHolder> {

    public BrushAdapter() {
        super(R.layout.brush_layout_item, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, BrushBean.BrushItemBean brushItemBean) {
        ImageLoader.getInstance().loadUrlWithRadius(mContext, R.drawable.edit_nian_nian_holder,
                R.drawable.edit_nian_nian_holder, (ImageView) holder.getView(R.id.ivBrush), brushItemBean.getThumbnail(), 1);
        holder.addOnClickListener(new int[]{R.id.layoutRoot});
    }
}
