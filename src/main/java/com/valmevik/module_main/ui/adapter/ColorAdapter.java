/*
 * Lists ColorBean swatches, fills each with its parsed color and shows a marker only on the row at
 * selectedPosition, which starts at 0. setSelectedPosition redraws the whole list, and
 * selectByColor finds that position from a color string.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;

public class ColorAdapter extends BaseQuickAdapter<ColorBean, BaseViewHolder> {

    public int selectedPosition = 0;

    public ColorAdapter() {
        super(R.layout.edit_item_color);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void selectByColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // The loop checks every entry without stopping, so with duplicate colors the last match
        // wins and each match triggers its own full refresh. If nothing matches, the selection
        // stays as it was.
        for (int i = 0; i < mData.size(); i++) {
            if (color.equals(mData.get(i).getColor())) {
                setSelectedPosition(i);
            }
        }
    }

    @Override
    public void convert(BaseViewHolder holder, ColorBean colorBean) {
        ImageView colorBgBac = (ImageView) holder.getView(R.id.colorBgBac);
        ImageView colorBg = (ImageView) holder.getView(R.id.colorBg);
        colorBgBac.setVisibility(holder.getPosition() == selectedPosition ? View.VISIBLE : View.GONE);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as an
        // empty one.
        colorBg.setBackgroundColor(Color.parseColor(colorBean.getColor()));
    }
}
