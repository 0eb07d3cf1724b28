/*
 * A background view that paints either a solid colour or a loaded bitmap, with fillMode choosing
 * how the bitmap is laid out. loadBackground records the source in bgViewBean and fetches the
 * image through Glide, from the network when no local path is given or from the file otherwise. A
 * ready image becomes the bitmap and its type becomes fillMode, while a failed load falls back to
 * the colour. setColor switches back to colour mode and clears the image fields of bgViewBean.
 * onDraw dispatches on fillMode, and the scaled layouts create and recycle temporary bitmaps
 * within each draw.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.support.ApiServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.valmevik.module_main.bean.edit.ConfigBean;

import java.io.File;

public class StickerBgView extends View {
    public Bitmap bitmap;
    public String color = "#FFFFFF";
    public ConfigBean.ContentBean.ViewsBean bgViewBean;
    /**
     * -1 paints color; 1 tiles the bitmap, 2 scales it to the view width, 3 stretches its middle
     * to fill the height. Other values make onDraw paint nothing.
     */
    public int fillMode = -1;

    public StickerBgView(Context context) {
        this(context, null);
    }

    public StickerBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgViewBean = new ConfigBean.ContentBean.ViewsBean();
        bgViewBean.setImage_url("");
        bgViewBean.setType(-1);
        bgViewBean.setAlpha(1.0F);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled on detach and fillMode reset to -1, so a later draw paints the
        // colour instead of touching the recycled bitmap; the field itself still refers to it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            fillMode = -1;
            System.gc();
        }
    }


    /**
     * Used on a failed load: returns to colour mode but keeps the last bitmap reference.
     * postInvalidate here and in setBitmap lets both be called off the UI thread.
     */
    private void clearFillMode() {
        fillMode = -1;
        postInvalidate();
    }

    private void setBitmap(Bitmap bitmap, int fillMode) {
        this.fillMode = fillMode;
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void loadBackground(String loadUrl, String localFilePath, int type) {
        bgViewBean.setImage_url(loadUrl);
        bgViewBean.setLocalFilePath(localFilePath);
        bgViewBean.setType(type);
        // The view's own alpha is reset to fully opaque on every load.
        setAlpha(1F);
        // 如果本地文件路径为空,则从网上加载图片
        if (TextUtils.isEmpty(localFilePath)) {

            Glide.with(this)
                    .asBitmap()
                    .load(ApiServiceFactory.createApiService(loadUrl))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            resetBackground(StickerBgView.this);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // A mutable ARGB_8888 copy is kept, so the view owns a bitmap separate
                            // from the one Glide manages and can recycle it itself; the load type
                            // becomes fillMode.
                            applyBitmap(StickerBgView.this, resource.copy(Bitmap.Config.ARGB_8888, true), type);
                        }

                    });
        }
        // 否则从本地文件路径加载
        else {

            Glide.with(this)
                    .asBitmap()
                    .load(new File(localFilePath))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            resetBackground(StickerBgView.this);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            applyBitmap(StickerBgView.this, resource.copy(Bitmap.Config.ARGB_8888, true), type);
                        }
                    });
        }
    }

    public static void resetBackground(StickerBgView view) {
        view.clearFillMode();
    }

    public static void applyBitmap(StickerBgView view, Bitmap bitmap, int fillMode) {
        view.setBitmap(bitmap, fillMode);
    }

    private void drawScaledBitmap(Canvas canvas, int viewWidth, int viewHeight) {
        // Scale factor is view width over bitmap width, e.g. 1080 / 540 = 2.0; the height scales
        // by the same factor, so the image may end above the bottom of the view or be cut off by
        // it.
        double multiData = 1 * viewWidth / (bitmap.getWidth() * 1.0);
        // 按视图宽度等比缩放
        Bitmap tempBmp = scaleBitmap(bitmap, (float) multiData);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), tempBmp);
        canvas.save();
        drawable.setBounds(0, 0, tempBmp.getWidth(), tempBmp.getHeight());
        drawable.draw(canvas);
        // The scaled copy is made anew on each draw and recycled right after drawing.
        if (!tempBmp.isRecycled()) {
            tempBmp.recycle();
            System.gc();
        }
        canvas.restore();
    }


    /**
     * Returns a new bitmap scaled by ratio on both axes, or null for a null source.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        return newBM;
    }

    /**
     * Tiles the bitmap at its own pixel size in both directions across the whole view, with no
     * scaling.
     */
    private void drawRepeatTile(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.save();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setBounds(0, 0, viewWidth, viewHeight);
        drawable.draw(canvas);
        canvas.restore();
    }

    private void drawSplitTiled(Canvas canvas, int viewWidth, int viewHeight) {
        int width, height;
        // 按视图宽度等比缩放
        Bitmap tempBmp = scaleBitmap(bitmap, viewWidth * 1.0f / bitmap.getWidth());
        width = tempBmp.getWidth();
        height = tempBmp.getHeight();

        // 将整图分为上、中、下部：
        Bitmap topBmp = Bitmap.createBitmap(tempBmp, 0, 0, width, height / 2);
        BitmapDrawable topDrawable = new BitmapDrawable(getResources(), topBmp);

        Bitmap centerBmp = Bitmap.createBitmap(tempBmp, 0, height / 2, width, 2);
        BitmapDrawable centerDrawable = new BitmapDrawable(getResources(), centerBmp);
        centerDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        Bitmap bottomBmp = Bitmap.createBitmap(tempBmp, 0, height / 2, width, height / 2);
        BitmapDrawable bottomDrawable = new BitmapDrawable(getResources(), bottomBmp);

        BitmapDrawable tempDrawable = new BitmapDrawable(getResources(), tempBmp);

        // 获取需要填充平铺的高度
        int repeatHeight = viewHeight - height;
        canvas.save();
        if (repeatHeight > 0) {
            topDrawable.setBounds(0, 0, width, height / 2);
            topDrawable.draw(canvas);
            centerDrawable.setBounds(0, height / 2, width, height / 2 + repeatHeight);
            centerDrawable.draw(canvas);
            bottomDrawable.setBounds(0, height / 2 + repeatHeight, width, viewHeight);
            bottomDrawable.draw(canvas);
        } else {
            tempDrawable.setBounds(0, 0, width, height);
            tempDrawable.draw(canvas);
        }
        canvas.restore();

        // All four temporary bitmaps are recycled after drawing; the source bitmap is kept for the
        // next draw.
        topBmp.recycle();
        centerBmp.recycle();
        bottomBmp.recycle();
        tempBmp.recycle();
        System.gc();
    }

    public void setColor(String backgroundColor) {
        // Only an empty value or one without a leading # is rejected; the rest of the string is
        // parsed by Color.parseColor on each draw.
        if (TextUtils.isEmpty(backgroundColor) || !backgroundColor.startsWith("#")) {
            return;
        }
        color = backgroundColor;
        bgViewBean.setColor(backgroundColor);
        // Clearing the image fields and type makes bgViewBean describe a plain colour background.
        bgViewBean.setImage_url("");
        bgViewBean.setLocalFilePath("");
        bgViewBean.setType(-1);
        fillMode = -1;
        invalidate();
    }

    /**
     * Returns the same instance this view updates, not a copy.
     */
    public ConfigBean.ContentBean.ViewsBean getBgViewBean() {
        return bgViewBean;
    }

    public String getColor() {
        return color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            switch (fillMode) {
                case -1:
                    canvas.save();
                    // Colour mode parses the stored string on each draw and fills the whole canvas
                    // with it.
                    canvas.drawColor(Color.parseColor(color));
                    canvas.restore();
                    break;
                case 1:
                    drawRepeatTile(canvas, viewWidth, viewHeight);
                    break;
                case 2:
                    drawScaledBitmap(canvas, viewWidth, viewHeight);
                    break;
                case 3:
                    drawSplitTiled(canvas, viewWidth, viewHeight);
                    break;
            }
    }
}
