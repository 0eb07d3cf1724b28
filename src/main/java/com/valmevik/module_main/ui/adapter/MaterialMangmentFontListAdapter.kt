/*
 * Binds each local font into a row that shows its file name without extension and a sample
 * character, both drawn in that font. A delete icon is shown only in edit mode. updateStatus
 * switches the mode and rebinds every row. A tap on the icon sends the row's adapter position to
 * the registered listener.
 */
package com.valmevik.module_main.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ClickUtils
import app.common.util.FontHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.LocalFont

class MaterialMangmentFontListAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_material_managment_paint): BaseQuickAdapter<LocalFont, BaseViewHolder>(layoutResId) {

    private var isEditMode = false
    /**
     * Holds the most recently bound holder. It is only checked for initialization, which tells
     * whether convert has run at least once.
     */
    private lateinit var helper:BaseViewHolder

    /**
     * Before any row has been bound this does nothing, and the requested mode is not stored.
     * Otherwise it saves the mode and redraws all rows, so convert reads the new isEditMode.
     */
    fun updateStatus(editMode:Boolean){
        if(::helper.isInitialized){
            isEditMode = editMode
            notifyDataSetChanged()
        }
    }

    private var onFontOperationListener:OnFontOperationListener? = null
    fun setOnFontOperationListener(listener:OnFontOperationListener){
        onFontOperationListener = listener
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    interface OnFontOperationListener{
        fun onDeleteClick(position:Int)
    }

    override fun convert(holder: BaseViewHolder, item: LocalFont) {
        helper = holder
        val fontName = item.fontFile.name;

        val tvFontName = holder.getView<TextView>(R.id.mTvFontName)
        val tvTitle = holder.getView<TextView>(R.id.mTvTitle)
        val ivDelete = holder.getView<ImageView>(R.id.mIvDelete)

        ivDelete.visibility = if(isEditMode){
            View.VISIBLE
        }else{
            View.GONE
        }

        //加载字体
        if(FontHelper.loadFont(fontName) != null) {
            // The typeface is only assigned when loadFont returns non-null. Otherwise both views
            // keep the typeface they already had.
            tvFontName.typeface = FontHelper.loadFont(fontName)
            tvTitle.typeface = FontHelper.loadFont(fontName)
        }

        tvFontName.text = item.fontFile.nameWithoutExtension
        tvTitle.text = "念"

        ivDelete.setOnClickListener {
            ClickUtils.preventRepeat(it)
            // The position is read when the click happens, not when the row was bound, so it
            // reflects moves made after binding.
            onFontOperationListener?.onDeleteClick(holder.position)
        }
    }
}
