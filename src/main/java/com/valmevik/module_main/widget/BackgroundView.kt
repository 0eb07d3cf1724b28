/*
 * Custom view that paints a journal background as an image or a solid color, falling back to
 * white. The public updateBackground records the request in bgViewBean and loads a bitmap with
 * Glide. On success, the private overload builds a drawable for the layout type, sets mType and
 * redraws; on failure, it clears mType. onDraw branches on mType, so a loaded image always takes
 * priority over mColor.
 */
package com.valmevik.module_main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import app.edit.NinePatchBuilder
import app.support.ApiServiceFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmevik.module_main.bean.edit.ConfigBean
import com.orhanobut.logger.Logger
import java.io.File

/**
 * 手账背景View
 */
class BackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Assigned only in the private updateBackground, together with mType; onDraw reads it only
     * when mType is non-null, so it is set before use.
     */
    private lateinit var bd: Drawable

    /**
     * Null means no image is loaded, and onDraw paints mColor or white instead.
     */
    private var mType: Int? = null
    var mColor: String? = null

    private val mBgPaint: Paint = Paint()

    /**
     * Records the last requested url, local path and type; it starts with type 1.
     */
    var bgViewBean: ConfigBean.ContentBean.ViewsBean = ConfigBean.ContentBean.ViewsBean().apply {
        this.image_url = ""
        this.type = 1
    }


    /*
     * 0: Center 铺满控件 纵向拉伸
     * 1: Repeat
     * 2: StretchX 横向拉伸
     * 3: StretchY 纵向拉伸
     * */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (mType != null) {
            when (mType) {
                1 -> {
                    // Guards against a zero-width image, for which no size can be derived; the
                    // view is then left without a background.
                    if (bd.intrinsicWidth == 0) {
                        return
                    }

                    val scale = width * 1F / bd.intrinsicWidth
                    canvas.save()

                    //绘制背景
                    bd.setBounds(0, 0, width, height)
                    bd.draw(canvas)

                    canvas.restore()
                }
                // Type 0 also uses a plain drawable from the else branch. Both types fit the width
                // and keep the aspect ratio: a 200x400 image in a 1080-wide view gets bounds
                // 1080x2160, which may overrun or fall short of the view height.
                0, 2 -> {
                    if (bd.intrinsicWidth == 0) {
                        return
                    }

                    val scale =
                        (bd.intrinsicHeight * 1.0 / bd.intrinsicWidth).toFloat()

                    val controlScale = 1.0F * width / height
                    val bgScale = 1.0F * bd.intrinsicWidth / bd.intrinsicHeight
                    canvas.save()

                    //绘制背景
                    bd.setBounds(0, 0, width, (width * scale).toInt())
                    bd.draw(canvas)
                    canvas.restore()
                }
                // The nine-patch drawable was sized for the view height at load time and is
                // stretched to the full bounds.
                3 -> {
                    if (bd.intrinsicWidth == 0) {
                        return
                    }

                    val originHeight = bd.intrinsicHeight
                    val originWidth = bd.intrinsicWidth

                    val scale = width * 1F / bd.intrinsicWidth

                    canvas.save()

                    //绘制背景
                    bd.setBounds(0, 0, width, height)
                    bd.draw(canvas)
                    canvas.restore()
                }
            }
        } else if (mColor?.isNotEmpty() == true) {
            // Color.parseColor throws IllegalArgumentException for an unrecognised color string.
            canvas.drawColor(Color.parseColor(mColor))
        } else {
            canvas.drawColor(Color.WHITE)
        }
    }

    /**
     * Only visible while mType is null, because a loaded image takes precedence.
     */
    fun drawColorBg(color: String) {
        mColor = color
        postInvalidate()
    }

    /**
     * 加载背景控件数据
     */
    @SuppressLint("CheckResult")
    fun updateBackground(
        url: String,
        localPath: String?,
        type: Int
    ) {
        bgViewBean.image_url = url
        bgViewBean.localFilePath = localPath
        bgViewBean.type = type

        // On success, passes the bitmap on with the requested type; on failure, clearing mType
        // reverts to the color or white background.
        val requestListener: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                updateBackground(resource, type)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                mType = null
                postInvalidate()
            }

        }

        // A non-empty local path takes priority over the url.
        if (localPath?.isNotEmpty() == true) {
            Glide.with(this)
                .asBitmap()
                .load(File(localPath))
                .into(requestListener)
        } else {
            Glide.with(this)
                .asBitmap()
                .load(ApiServiceFactory.createApiService(url))
                .into(requestListener)
        }
    }

    private fun updateBackground(resource: Bitmap, type: Int) {
        mType = type
        bd = when (type) {
            1 -> {
                BitmapDrawable(resources, resource).apply {
                    setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                }
            }
            2 -> {
                BitmapDrawable(resources, resource)
            }
            3 -> {
                // The stretch equals the view height minus the image height scaled to the view
                // width. In a 1080x1920 view, a 540x600 image gives scale 2.0, a scaled height of
                // 1200 and a stretch of 720. The stretch is not recomputed when the view is
                // resized.
                val scale = (1.0 * width / resource.width).toFloat()

                Logger.d("dev.originHeight=${height - (resource.height * scale).toInt()}")

                NinePatchBuilder(resources, resource)
                    .addCenterStretchY(height - (resource.height * scale).toInt())
                    .toDrawable()
            }
            else -> {
                // Types other than 0–3 still get a drawable, but onDraw has no branch for them and
                // draws nothing.
                BitmapDrawable(resources, resource)
            }
        }
        postInvalidate()
    }
}
