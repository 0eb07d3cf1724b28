/*
 * Binds each memory entry to a card showing a loaded image, title, content and date. The cover,
 * save and share icons are registered as child-click views. Taps on them reach the
 * item-child-click listener set on the adapter along with the tapped view, so the listener can
 * tell the three apart.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.ApiServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MemoryBean;

public class MemoryListAdapter extends BaseQuickAdapter<MemoryBean.DataBean, BaseViewHolder> {

    /**
     * This context is used for Glide in place of the library's mContext.
     */
    public Context context;

    public MemoryListAdapter(Context context){
        super(R.layout.memory_item);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, MemoryBean.DataBean memory) {
        ImageView iv_img = holder.getView(R.id.iv_img);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_content = holder.getView(R.id.tv_content);
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        ImageView iv_save = holder.getView(R.id.iv_save);
        ImageView iv_share = holder.getView(R.id.iv_share);
        TextView tv_date = holder.getView(R.id.tv_date);

        // Glide loads whatever createApiService returns for the memory cover, with one placeholder
        // drawable for both loading and failure.
        Glide.with(context)
                .load(ApiServiceFactory.createApiService(memory.getCover()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.memory_list_img_placeholder)
                        .error(R.drawable.memory_list_img_placeholder))
                .into(iv_img);
        // Text fields are set straight from the bean with no formatting, so the date shows exactly
        // as getDate returns it.
        tv_title.setText(memory.getTitle());
        tv_content.setText(memory.getContent());
        tv_date.setText(memory.getDate());
        holder.addOnClickListener(new int[]{R.id.iv_cover});
        holder.addOnClickListener(new int[]{R.id.iv_save});
        holder.addOnClickListener(new int[]{R.id.iv_share});
    }
}
