/*
 * Lays out draft entries as grid cells, each with an image sized from the screen width, a
 * Glide-loaded thumbnail and a title caption. Taps on delete and on the content image are
 * forwarded to the adapter's child-click listener, and the host decides what each one does.
 */
package com.valmevik.module_main.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import base.util.ScreenHelper as ScreenUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.DraftItemBean

/**
 * @desc 草稿箱列表 Adapter
 */
class DraftListAdapter @JvmOverloads constructor(
    layoutResId: Int= R.layout.draft_item_shouzhang_grid)
    :BaseQuickAdapter<DraftItemBean, BaseViewHolder>(layoutResId){
    /**
     * screenWidth and itemWidth are overwritten on every convert call, so they only hold the
     * values of the last bound row.
     */
    private var screenWidth: Int = 0
    private val scale = 1.8026316f
    private var itemWidth: Int = 0

    override fun convert(holder: BaseViewHolder, item: DraftItemBean) {

        val ivContent = holder.getView<View>(R.id.mIvContent) as ImageView

        screenWidth = ScreenUtils.getScreenWidth(mContext)
        // Two columns share what is left of the screen width after subtracting QMUIDisplayHelper.dp2px(mContext,
        // 104); this is recomputed on every bind.
        itemWidth = (screenWidth-QMUIDisplayHelper.dp2px(mContext,52*2))/2

        // 高度按固定比例跟随条目宽度
        val param = ivContent.layoutParams as LinearLayout.LayoutParams
        // For example, a 1080 px screen at density 3 gives (1080 - 312) / 2 = 384 px of width and
        // (384 * scale).toInt() = 692 px of height.
        param.height = (itemWidth*scale).toInt()
        ivContent.layoutParams = param

        // The same default drawable shows while the thumbnail loads and if it fails to load.
        Glide.with(mContext)
            .load(item.thumbnail)
            .apply(RequestOptions()
                .placeholder(R.drawable.main_default_image_big)
                .error(R.drawable.main_default_image_big)
            )
            .into(ivContent)

        holder.setText(R.id.mTvTime, item.title)

        // 删除
        holder.addOnClickListener(R.id.mIvDelete)
        // 内容
        holder.addOnClickListener(R.id.mIvContent)
    }
}
