/*
 * Shows each mood's image and sets the row's check view from isChoosed. Taps on the row root are
 * registered as child clicks, so selection is handled by the adapter's item-child click listener.
 */
package com.valmevik.module_main.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.MoodItemBean

class MoodAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.edit_mood_item_view) : BaseQuickAdapter<MoodItemBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: MoodItemBean) {
        // The chained safe calls mean a null holder binds nothing.
        helper?.setImageResource(R.id.iv_mood,item.resID)?.addOnClickListener(R.id.con_layout_root)?.setChecked(R.id.iv_mood_choosed,item.isChoosed)
    }
}
