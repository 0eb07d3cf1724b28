/*
 * Binds handbook entries to list rows. Each row gets a cover image with unevenly rounded corners,
 * a selection mark, the name and a visibility label taken from the type field.
 */
package com.valmevik.module_main.ui.adapter

import android.view.View
import android.widget.ImageView
import app.common.util.RoundedCornersTransformation
import app.support.ApiServiceFactory
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.ShouZhangBookBean

class EditDoneHandBookListAdapter @JvmOverloads constructor(
    layoutResId: Int = R.layout.edit_done_handbook_item)
    : BaseQuickAdapter<ShouZhangBookBean, BaseViewHolder>(layoutResId){



    override fun convert(holder: BaseViewHolder, item: ShouZhangBookBean) {

        // A new transformation is built on every bind from QMUIDisplayHelper.dp2px of 2, 7, 7 and 2.
        val roundCorner =
            RoundedCornersTransformation(
                QMUIDisplayHelper.dp2px(
                    mContext,
                    2
                ).toFloat(), QMUIDisplayHelper.dp2px(mContext, 7).toFloat(),
                QMUIDisplayHelper.dp2px(mContext, 7).toFloat(), QMUIDisplayHelper.dp2px(mContext, 2).toFloat()
            )

        // The cover passes through ApiServiceFactory.createApiService before Glide loads it. The
        // default book cover shows while loading and on failure, and the rounded-corner transform
        // is applied to the loaded image.
        Glide.with(mContext).load(ApiServiceFactory.createApiService(item.cover))
            .apply(
                RequestOptions()
                .error(R.drawable.main_default_book_cover)
                .placeholder(R.drawable.main_default_book_cover)
                .transform(roundCorner)
            )

            .into(holder.getView<View>(R.id.iv_cover) as ImageView)
        // The selection mark is visible only while isIs_select is true and is removed from the
        // layout otherwise.
        holder.setGone(R.id.mIvChoosed, item.isIs_select)
        holder.setText(R.id.mTvName, item.name)
        // Only type 1 gets the first label, and every other value, including unknown ones, gets
        // the second.
        holder.setText(R.id.mTvState, if (item.type == 1) "公开" else "私密")
    }

}
