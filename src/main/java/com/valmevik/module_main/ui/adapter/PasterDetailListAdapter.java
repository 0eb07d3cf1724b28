/*
 * Shows each detail entry as a single image. convert passes getContent() through
 * ApiServiceFactory.createApiService and has Glide load the result into the row's image, using the
 * same drawable as placeholder and error image. No clicks are registered.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.support.ApiServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterDetailBean;

import java.util.List;

public class PasterDetailListAdapter extends BaseQuickAdapter<PasterDetailBean.ListBean, BaseViewHolder> {
    /**
     * Glide.with(context) ties each load in convert to this context's lifecycle.
     */
    public Context context;

    public PasterDetailListAdapter(Context context, @Nullable List<PasterDetailBean.ListBean> data) {
        super(R.layout.edit_item_paster_detail, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, PasterDetailBean.ListBean item) {

        ImageView ivImg = holder.getView(R.id.iv_img);

        Glide.with(context).load(ApiServiceFactory.createApiService(item.getContent())).apply(new RequestOptions().error(R.drawable.edit_nian_nian_holder).placeholder(R.drawable.edit_nian_nian_holder)).into(ivImg);
    }
}
