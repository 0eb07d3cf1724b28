/*
 * Lists ShouZhangBookBean entries, showing each cover with a shared corner transformation, the
 * book name, a state label and a check mark when selected. Selection comes only from the bean's
 * isIs_select flag, so changing the choice means updating the beans and rebinding.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.RoundedCornersTransformation;
import app.support.ApiServiceFactory;
import com.bumptech.glide.Glide;
import app.display.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;

public class MemorySetCoverAdapter extends BaseQuickAdapter<ShouZhangBookBean, BaseViewHolder> {

    public Context context;
    public RoundedCornersTransformation coverTransformation;

    public MemorySetCoverAdapter(Context context){
        super(R.layout.memory_item_set_cover);
        this.context = context;
        // Four dp sizes are converted to pixels once and reused for every cover load, following
        // the cover pager's pattern with smaller values.
        coverTransformation = new RoundedCornersTransformation(
                DensityUtils.dp2px(context, 2),
                DensityUtils.dp2px(context, 7),
                DensityUtils.dp2px(context, 7),
                DensityUtils.dp2px(context, 2));
    }

    @Override
    public void convert(BaseViewHolder holder, ShouZhangBookBean bookBean) {
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        ImageView iv_choose = holder.getView(R.id.iv_choose);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_state = holder.getView(R.id.tv_state);

        // The default book cover stands in during loading and on failure.
        Glide.with(context)
                .load(ApiServiceFactory.createApiService(bookBean.getCover()))
                .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.main_default_book_cover)
                                .error(R.drawable.main_default_book_cover)
                                .transform(coverTransformation)
                        )
                .into(iv_cover);
        tv_name.setText(bookBean.getName());
        // Type 1 shows "公开", and every other type, including 0 or an unknown value, shows "私密".
        tv_state.setText(bookBean.getType() == 1 ? "公开" : "私密");
        iv_choose.setVisibility(bookBean.isIs_select() ? View.VISIBLE : View.GONE);
    }
}
