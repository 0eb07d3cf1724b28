/*
 * Binds new-material entries to a row with a cover image, a title and a content line. convert
 * passes getContent() through ApiServiceFactory.createApiService into Glide, with no placeholder
 * or error image, and fills the two text views from the item.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.support.ApiServiceFactory;
import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NewMaterialBean;

import java.util.List;

public class NewMaterialAdapter extends BaseQuickAdapter<NewMaterialBean.DataBean, BaseViewHolder> {
    /**
     * Same reference handed to the base class; when this argument is null the base class keeps its
     * own empty list instead.
     */
    public List<NewMaterialBean.DataBean> dataList;
    public Context context;

    public NewMaterialAdapter(Context context, @Nullable List<NewMaterialBean.DataBean> data) {
        super(R.layout.item_new_material, data);
        this.context = context;
        this.dataList = data;
    }

    @Override
    public void convert(BaseViewHolder holder, NewMaterialBean.DataBean item) {

        ImageView ivCover = holder.getView(R.id.iv_cover);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvTitle = holder.getView(R.id.tv_title);

        Glide.with(context).load(ApiServiceFactory.createApiService(item.getContent())).into(ivCover);
        // The two getter results are joined by Java's + operator with nothing between them.
        tvContent.setText(item.getNumber() + item.getDesc());
        tvTitle.setText(item.getTitle());
    }
}
