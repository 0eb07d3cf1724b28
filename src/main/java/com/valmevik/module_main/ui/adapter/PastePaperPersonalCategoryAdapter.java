/*
 * Shows sticker categories as a thumbnail, a title and a chosen marker, starting from an empty
 * list. The thumbnail loads through ImageLoader with the same drawable as placeholder and error
 * image. The marker is visible only while isChoosed() is true, and taps on the row root go to the
 * child click listener.
 */
package com.valmevik.module_main.ui.adapter;

import app.theme.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PastePaperCategoryBean;

import java.util.ArrayList;

/**
 * <br> ClassName:   PastePaperPersonalCategoryAdapter
 * <br> Description: 贴纸分类适配器，显示分类的选中状态
 */
public class PastePaperPersonalCategoryAdapter extends BaseQuickAdapter<PastePaperCategoryBean.CategoryBean, BaseViewHolder> {

    public PastePaperPersonalCategoryAdapter() {
        super(R.layout.edit_paste_paper_personal_category_item_view, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, PastePaperCategoryBean.CategoryBean item) {

        ImageLoader.getInstance().loadPlaceholderTransition(mContext, R.drawable.edit_nian_nian_holder, R.drawable.edit_nian_nian_holder, holder.getView(R.id.ivCategory), item.getThumbnail());

        holder.setText(R.id.tvCategory, item.getTitle())
                .setGone(R.id.ivChoosedCategory, item.isChoosed())
                .addOnClickListener(new int[]{R.id.layoutRoot});
    }
}
