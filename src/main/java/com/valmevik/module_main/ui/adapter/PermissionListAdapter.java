package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import c.c.a.c_2;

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
    public void a(BaseViewHolder holder, PermissionItemBean item) {

        ImageView ivIcon = holder.a(R.id.iv_icon);
        TextView tvTitle = holder.a(R.id.tv_title);
        TextView tvDesc = holder.a(R.id.tv_desc);

        // The icon is passed as-is, without wrapping it through ApiServiceFactory as other
        // adapters here do with URLs.
        c_2.f(context).a(item.getIcon()).a(ivIcon);
        tvTitle.setText(item.getTitle());
        tvDesc.setText(item.getDesc());
    }
}
