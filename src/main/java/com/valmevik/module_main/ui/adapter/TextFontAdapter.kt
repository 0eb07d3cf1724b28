/*
 * Shows downloadable fonts as square thumbnails, marks the selected one, and hides the download
 * marks when the font file already exists locally. A full bind goes through convert. A partial
 * rebind carries one of the four companion payload strings, and onBindViewHolder then updates only
 * the progress bar, the download marks and the thumbnail's visibility. Download progress is read
 * from the item's progress field, not from the payload.
 */
package com.valmevik.module_main.ui.adapter

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.support.StorageUtils
import app.theme.ImageLoader
import app.display.DensityUtils
import com.app.main.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.FontBean

class TextFontAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.edit_item_text_font) : BaseQuickAdapter<FontBean.FontItemBean, BaseViewHolder>(layoutResId) {
    /**
     * Payload values compared by equality against the first payload in onBindViewHolder. Any other
     * payload value changes nothing.
     */
    companion object {
        const val updateProgressStart = "update_progress_start"
        const val updateProgressIng = "update_progress_ing"
        const val updateProgressDone = "update_progress_done"
        const val updateProgressFailed = "update_progress_failed"
    }

    override fun convert(helper: BaseViewHolder, item: FontBean.FontItemBean) {

        // Five cells share the screen width minus 100dp. For example, a 1080px screen at 3x
        // density gives (1080 - 300) / 5 = 156px per side.
        val itemSize = ((DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,100)) / 5f ).toInt()
        val ivFontImage =  helper.getView<ImageView>(R.id.ivFontImage)

        val layoutParams = ivFontImage.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = itemSize
        layoutParams.height = itemSize
        ivFontImage.layoutParams = layoutParams
        // For setGone, true means shown. This makes the thumbnail visible again on a recycled row
        // that a start payload had hidden.
        helper.setGone(R.id.ivFontImage, true)

        if (item.select){
            ivFontImage.setBackgroundResource(R.drawable.iv_font_bg_select)
        }else{
            ivFontImage.setBackgroundResource(R.drawable.edit_font_bg)
        }
        ImageLoader.getInstance().loadPlaceholderTransition(mContext,R.drawable.edit_font_image_holder,R.drawable.edit_font_image_holder,ivFontImage,item.thumbnail)

        //文件名 如 2314
        var fileName: String = StorageUtils.stripExtension(item.title)
        //获取后缀  13234124.ttf  ->  .ttf
        val fontType: String = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(item.content))
        // The name comes from the title but the extension comes from the content path. A title
        // "a.otf" with content ending "b.ttf" checks for "a.ttf" in the font subdirectory.
        val isExists = FileUtils.exists(StorageUtils.getSubDir("/font") + "/" + fileName + fontType)

        //如果本地已经下载过了，就不显示下载logo和下载样式
        helper.setVisible(R.id.ivDownloadFontBac, !isExists)
        helper.setVisible(R.id.ivDownloadFontTag, !isExists)

        helper.setVisible(R.id.progressBar,false)

        helper.addOnClickListener(R.id.ivFontImage)
        helper.addOnClickListener(R.id.ivDownloadFontBac)

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            //如果payloads为空，做全局更新，和设置点击事件
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Only the first payload is handled. Any further payloads merged into the same bind are
        // ignored.
        val payload = payloads[0]
        // The thumbnail and ivDownloadFontBac become GONE here, so they receive no clicks until a
        // later payload or a full bind shows them again.
        if (payload == updateProgressStart) {//点击开始下载
            holder.setVisible(R.id.ivDownloadFontTag,false)
            holder.setVisible(R.id.progressBar,true)
            holder.setGone(R.id.ivFontImage,false)
            holder.setGone(R.id.ivDownloadFontBac,false)
        }
        else if (payload == updateProgressIng){
            // Because progress comes from the data list, the item's progress must be updated
            // before this payload is sent.
            val progress = data[position].progress
            val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
            progressBar.progress = progress

            // At 100 or more, the done layout appears only if the file already exists. Otherwise
            // the bar and the marks stay shown.
            if (progress >= 100 ){
                //文件名 如 2314
                val fileName: String = StorageUtils.stripExtension(data[position].title)
                //获取后缀  13234124.ttf  ->  .ttf
                val fontType: String = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(data[position].content))
                val isExists = FileUtils.exists(StorageUtils.getSubDir("/font") + "/" + fileName + fontType)


                holder.setVisible(R.id.progressBar,!isExists)
                holder.setVisible(R.id.ivDownloadFontTag,!isExists)
                holder.setVisible(R.id.ivDownloadFontBac,!isExists)
                holder.setGone(R.id.ivFontImage,isExists)
                // ivDownloadFontBac is set twice, and this later call wins. It ends GONE when the
                // file exists and VISIBLE when it does not.
                holder.setGone(R.id.ivDownloadFontBac, !isExists)
            }
        }else if (payload == updateProgressDone){
            //文件名 如 2314
            val fileName: String = StorageUtils.stripExtension(data[position].title)
            //获取后缀  13234124.ttf  ->  .ttf
            val fontType: String = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(data[position].content))
            // As in convert, visibility is decided by whether the file is on disk, not by the
            // payload alone.
            val isExists = FileUtils.exists(StorageUtils.getSubDir("/font") + "/" + fileName + fontType)
            //如果本地已经下载过了，就不显示下载logo和下载样式
            holder.setVisible(R.id.progressBar,!isExists)
            holder.setVisible(R.id.ivDownloadFontTag,!isExists)
            holder.setVisible(R.id.ivDownloadFontBac,!isExists)
            holder.setGone(R.id.ivFontImage,isExists)
            holder.setGone(R.id.ivDownloadFontBac, !isExists)

        }else if (payload == updateProgressFailed){
            // Restores the not-downloaded look: bar hidden, marks and thumbnail shown. The bar's
            // progress value is left unchanged.
            holder.setVisible(R.id.progressBar,false)
            holder.setVisible(R.id.ivDownloadFontTag, true)
            holder.setVisible(R.id.ivDownloadFontBac, true)
            holder.setGone(R.id.ivFontImage, true)
        }
    }

}
