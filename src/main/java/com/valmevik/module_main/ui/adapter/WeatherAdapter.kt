/*
 * Shows each weather entry's image and sets the row's check view from isChoosed. Taps on the row
 * root are registered as child clicks, so selection is handled by the adapter's item-child click
 * listener.
 */
package com.valmevik.module_main.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.WeatherItemBean

class WeatherAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.edit_weather_item_view) : BaseQuickAdapter<WeatherItemBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: WeatherItemBean) {
        // The chained safe calls mean a null holder binds nothing.
        helper?.setImageResource(R.id.iv_weather,item.resID)?.addOnClickListener(R.id.con_layout_root)?.setChecked(R.id.iv_weather_choosed,item.isChoosed)
    }
}
