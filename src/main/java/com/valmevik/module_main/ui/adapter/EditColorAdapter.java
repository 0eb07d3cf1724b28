/*
 * Draws each ColorBean as a filled swatch, with a frame view that shows only when the bean is
 * selected.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;

public class EditColorAdapter extends BaseQuickAdapter<ColorBean, BaseViewHolder> {


    public EditColorAdapter() {
        super(R.layout.edit_item_new_color);
    }

    @Override
    public void convert(BaseViewHolder holder, ColorBean colorBean) {
        holder.getView(R.id.colorBg).setVisibility(colorBean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // White gets its own case. Only the exact, case-sensitive string "#FFFFFF" keeps the frame
        // always visible, tinted #F1F1F1 when unselected and #E8857C when selected, so a white
        // swatch still shows an outline.
        if (colorBean.getColor().equals("#FFFFFF")) {
            holder.getView(R.id.colorBg).setVisibility(View.VISIBLE);
            if (!colorBean.isSelected()) {
                holder.getView(R.id.colorBg).setBackgroundColor(Color.parseColor("#F1F1F1"));
            } else {
                holder.getView(R.id.colorBg).setBackgroundColor(Color.parseColor("#E8857C"));
            }
        }
        holder.getView(R.id.colorView).setBackgroundColor(Color.parseColor(colorBean.getColor()));
    }
}
