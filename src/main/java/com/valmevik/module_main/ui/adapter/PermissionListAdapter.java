/*
 * Lists permission explanations, each with an icon, a title and a description. convert hands
 * getIcon() straight to Glide and copies the two text fields. Rows register no clicks.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PermissionItemBean;

import java.util.List;

public class PermissionListAdapter extends BaseQuickAdapter<PermissionItemBean, BaseViewHolder> {
    public Context context;

    public PermissionListAdapter(Context context, List<PermissionItemBean> data) {
        super(R.layout.main_item_permission, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, PermissionItemBean item) {

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvDesc = holder.getView(R.id.tv_desc);

        Glide.with(context).load(item.getIcon()).into(ivIcon);
        tvTitle.setText(item.getTitle());
        tvDesc.setText(item.getDesc());
    }
}
