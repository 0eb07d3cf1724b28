/*
 * Binds colour swatches in a list and marks one as selected. selectPosition starts at 0, so the
 * first swatch is highlighted until setSelectPosition is called.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TextColorBean;

/**
 * Row of text colour swatches; the selected one shows its highlight ring.
 */
public class TextColorAdapter extends BaseQuickAdapter<TextColorBean, BaseViewHolder> {
    private int selectPosition = 0;

    public TextColorAdapter() {
        super(R.layout.edit_item_color);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Redraws every row, since both the old and the new selected row must change.
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, TextColorBean item) {
        ImageView colorBgBac = (ImageView) helper.getView(R.id.colorBgBac);
        ImageView colorBg = (ImageView) helper.getView(R.id.colorBg);
        colorBgBac.setVisibility(helper.getAdapterPosition() == selectPosition ? View.VISIBLE : View.GONE);
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; text it cannot parse
        // throws IllegalArgumentException while the row binds.
        colorBg.setBackgroundColor(Color.parseColor(item.getColor()));
    }
}
