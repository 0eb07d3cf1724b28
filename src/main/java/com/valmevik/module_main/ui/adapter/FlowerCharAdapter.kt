/*
 * Fills each flower-character cell with a fixed drawable through ImageLoader. Taps on the cell
 * root are routed to the adapter's child-click listener.
 */
package com.valmevik.module_main.ui.adapter

import android.widget.ImageView
import app.theme.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.BacCategoryBean

/**
 * @desc 花字 Adapter
 */
class FlowerCharAdapter @JvmOverloads constructor(
    layoutResId: Int = R.layout.edit_flower_char_item_view
) :
    BaseQuickAdapter<BacCategoryBean.BacCategoryListBean, BaseViewHolder>(
        layoutResId
    ) {
    override fun convert(helper: BaseViewHolder?, item: BacCategoryBean.BacCategoryListBean) {
        // The same drawable resource goes into both resource slots with an empty string last, so
        // every cell shows the same image whatever the item.
        ImageLoader.getInstance().loadWithResources(
            mContext,
            R.drawable.edit_nian_nian_holder,
            R.drawable.edit_nian_nian_holder,
            helper?.getView<ImageView>(R.id.ivImage) as ImageView,
            ""
        )
        helper?.addOnClickListener(R.id.layoutRoot)
    }
}
