/*
 * Binds each background category entry to a row. The title always shows, while the extra image and
 * white text mark the entry whose isChoosed is set. Taps on the row root go to the adapter's
 * child-click listener.
 */
package com.valmevik.module_main.ui.adapter

import android.graphics.Color
import app.support.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.BacCategoryBean

/**
 * @desc 背景图分类 Adapter
 */
class BacCategoryAdapter @JvmOverloads constructor(
    layoutResId: Int = R.layout.edit_bac_category_item_view
) :
    BaseQuickAdapter<BacCategoryBean.BacCategoryListBean, BaseViewHolder>(
        layoutResId
    ) {
    override fun convert(helper: BaseViewHolder?, item: BacCategoryBean.BacCategoryListBean) {
        helper?.setGone(R.id.ivCategoryBac, item.isChoosed)
            ?.setText(R.id.tvCategoryText, item.title)
            ?.addOnClickListener(R.id.layoutRoot)

        // Both branches set the colour, so a recycled row cannot keep the previous item's colour.
        if (item.isChoosed) {
            helper?.setTextColor(R.id.tvCategoryText, Color.WHITE)
        } else {
            helper?.setTextColor(R.id.tvCategoryText, ResUtils.getColor(R.color.color2))
        }
    }
}
