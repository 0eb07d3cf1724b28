package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.support.ApiServiceFactory;
import c.c.a.c_2;
import c.c.a.u.g_2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterDetailBean;

import java.util.List;

/**
 * Shows one image per item, loaded from its content. No text or click ids are set here.
 */
public class PasterDetailListAdapter extends BaseQuickAdapter<PasterDetailBean.ListBean, BaseViewHolder> {
    public Context context;

    public PasterDetailListAdapter(Context context, @Nullable List<PasterDetailBean.ListBean> data) {
        super(R.layout.edit_item_paster_detail, data);
        this.context = context;
    }

    @Override
    public void a(BaseViewHolder holder, PasterDetailBean.ListBean item) {

        ImageView ivImg = holder.a(R.id.iv_img);

        c_2.f(context).a(ApiServiceFactory.createApiService(item.getContent())).a(new g_2().b(R.drawable.edit_nian_nian_holder).e(R.drawable.edit_nian_nian_holder)).a(ivImg);
    }
}
