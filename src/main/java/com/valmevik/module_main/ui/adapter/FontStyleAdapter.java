/*
 * Shows each FontItemBean's thumbnail and marks the row selected from the bean's select flag. The
 * row mirrors the bean's flags, so it must be rebound after a flag changes.
 */
package com.valmevik.module_main.ui.adapter;

import android.widget.ImageView;

import app.theme.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.FontBean;

import java.util.ArrayList;

public class FontStyleAdapter extends BaseQuickAdapter<FontBean.FontItemBean, BaseViewHolder> {

    public FontStyleAdapter() {
        super(R.layout.edit_font_style_item, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, FontBean.FontItemBean fontItemBean) {
        holder.itemView.setSelected(fontItemBean.getSelect());
        ImageLoader.getInstance().loadPlaceholderTransition(mContext, R.drawable.edit_font_image_holder, R.drawable.edit_font_image_holder,
                (ImageView) holder.getView(R.id.ivFont), fontItemBean.getThumbnail());
        // These are three exclusive states, and downloaded wins over loading. A downloaded font
        // hides both the download icon and the progress bar, a loading font shows only the
        // progress bar, and any other font shows only the download icon.
        if (fontItemBean.getDownload()) {
            holder.setVisible(R.id.ivDownLoad, false);
            holder.setVisible(R.id.mProgressBar, false);
        } else if (fontItemBean.getLoading()) {
            holder.setVisible(R.id.ivDownLoad, false);
            holder.setVisible(R.id.mProgressBar, true);
        } else {
            holder.setVisible(R.id.ivDownLoad, true);
            holder.setVisible(R.id.mProgressBar, false);
        }
    }
}
