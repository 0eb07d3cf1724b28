/*
 * Shows each content entry as an image loaded from its content URL with corners rounded by 10dp.
 * The same holder drawable is passed for both placeholder slots. Taps on the row root are reported
 * as child clicks for the owning screen to handle.
 */
package com.valmevik.module_main.ui.adapter

import android.widget.ImageView
import app.support.ResUtils
import app.theme.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.PastePaperPersonalDetailsBean

class PastePaperPersonalDetailsAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.edit_pastepaper_details_item_view) : BaseQuickAdapter<PastePaperPersonalDetailsBean.ContentBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: PastePaperPersonalDetailsBean.ContentBean) {

        // If helper is null, the cast to ImageView throws before loading starts. The later safe
        // call on helper therefore only runs with a bound holder.
        ImageLoader.getInstance().loadUrlWithRadius(mContext,
                R.drawable.edit_nian_nian_holder,
                R.drawable.edit_nian_nian_holder,
                helper?.getView<ImageView>(R.id.ivBac) as ImageView,
                item.content,
                ResUtils.dp2px(10))

        helper?.addOnClickListener(R.id.layoutRoot)
    }
}
