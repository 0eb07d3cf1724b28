/*
 * Wraps a Drawable as a sticker whose look comes from a ViewsBean and a chain of five ColorMatrix
 * stages. Every constructor sets the drawable and bean, sizes bounds to the drawable's intrinsic
 * size, then calls applyConfig, which sets tint, alpha and an optional horizontal flip. Each
 * setter rebuilds one stage and calls applyColorFilter, which recombines all stages into one
 * filter on the drawable. drawSticker paints the drawable inside bounds under the sticker matrix.
 */
package app.album;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ImageUtils;

import com.valmevik.module_common.base.BaseApplication;
import com.valmevik.module_main.bean.edit.ConfigBean;

public class StickerDrawable extends Sticker {
    public Drawable drawable;
    public Rect bounds;
    public ColorMatrix colorMatrix;//颜色的3个通道值
    public ColorMatrix saturationMatrix;//饱和度
    public ColorMatrix scaleMatrix;//亮度
    public ColorMatrix filterMatrix;//滤镜
    public ColorMatrix alphaMatrix;//不透明度
    /**
     * A value of -1 in all three means no tint; setColor always sets them together, so either all
     * are -1 or all hold 0 to 255.
     */
    public int redValue = -1;
    public int greenValue = -1;
    public int blueValue = -1;

    /**
     * Passed to setPivot before a flip; the mirror is taken about its x and y.
     */
    public PointF pivot = new PointF();

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;

        viewsBean = new ConfigBean.ContentBean.ViewsBean();
        viewsBean.setType(1);
        viewsBean.setAlpha(1f);
        // Bounds follow the intrinsic size, so a drawable that reports -1 for width and height
        // gives a (0, 0, -1, -1) rect.
        bounds = new Rect(0, 0, (int) getWidth(), (int) getHeight());

        // The matrices must exist before applyConfig, because setAlpha inside it calls
        // applyColorFilter, which reads all five.
        colorMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
        filterMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();

        applyConfig(viewsBean);
    }

    public StickerDrawable(Drawable drawable, String fileName) {
        this.drawable = drawable;

        viewsBean = new ConfigBean.ContentBean.ViewsBean();
        viewsBean.setType(1);
        viewsBean.setFileName(fileName);
        viewsBean.setAlpha(1f);
        // An empty colour fails the '#' test in applyConfig, so no tint is set.
        viewsBean.setColor("");
        bounds = new Rect(0, 0, (int) getWidth(), (int) getHeight());

        colorMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
        filterMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();

        applyConfig(viewsBean);
    }

    public StickerDrawable(ConfigBean.ContentBean.ViewsBean model, Bitmap croppedImage) {
        // mutate gives the wrapper its own state, so the colour filter set later stays on this
        // sticker's drawable.
        this(model, new BitmapDrawable(BaseApplication.appContext.getResources(), croppedImage).mutate());
    }

    public StickerDrawable(String url, Resources resources, ConfigBean.ContentBean.ViewsBean model) {
        // ImageUtils.getBitmap is given 300 by 300 as its maximum size, so a larger image is
        // decoded smaller.
        this.drawable = new BitmapDrawable(resources, ImageUtils.getBitmap(url, 300, 300)).mutate();
        this.viewsBean = model;
        bounds = new Rect(0, 0, (int) getWidth(), (int) getHeight());
        colorMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
        filterMatrix = new ColorMatrix();
        applyConfig(model);
    }

    public StickerDrawable(ConfigBean.ContentBean.ViewsBean model, Drawable drawable) {
        this.drawable = drawable;
        if (null == viewsBean) {
            viewsBean = new ConfigBean.ContentBean.ViewsBean();
            viewsBean.setAlpha(1f);
        }
        viewsBean = model;

        bounds = new Rect(0, 0, (int) getWidth(), (int) getHeight());

        colorMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
        filterMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();

        applyConfig(viewsBean);
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public StickerDrawable setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        // Only bounds are reset from the new drawable's size; the colour filter is not applied to
        // it until a setter runs.
        bounds.set(0, 0, (int) getWidth(), (int) getHeight());

        return this;
    }

    @NonNull
    @Override
    public StickerDrawable setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Only the alpha channel is scaled: alpha 128 gives 128 / 255, about 0.502, times each
        // pixel's alpha, and 255 leaves it unchanged.
        alphaMatrix.reset();
        float value = alpha / 255f;
        alphaMatrix.setScale(1, 1, 1, value);
        applyColorFilter();
        return this;
    }


    @Override
    public float getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public float getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void release() {
        super.release();
        // After release the drawable is null, so getWidth, drawSticker and the colour setters
        // would throw; the sticker must not be used again.
        if (drawable != null) {
            drawable = null;
        }
    }

    @Override
    public void drawSticker(@NonNull Canvas canvas) {
        // save and restore keep the sticker matrix from carrying over to later drawing on the same
        // canvas.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public ConfigBean.ContentBean.ViewsBean getViewsBean() {
        return viewsBean;
    }

    @Override
    public void applyConfig(ConfigBean.ContentBean.ViewsBean model) {
        setBean(model);
        // Only strings that begin with '#' are parsed; a null, empty or other value leaves the
        // current tint as it is.
        if (null != model.getColor() && !TextUtils.isEmpty(model.getColor()) && model.getColor().startsWith("#")) {
            setColor(Color.parseColor(model.getColor()));
        }
        // The bean stores alpha as 0 to 1. Truncation turns 0.5 into 127. It comes after the
        // colour, since setColor resets the alpha stage.
        setAlpha((int) (model.getAlpha() * 255));

        // Each call with a flipped model mirrors the matrix about the pivot and toggles the flag,
        // so applying the same flipped bean twice undoes the mirror.
        if (null != model && model.isFlip()) {
            setPivot(pivot);
            Matrix matrix = this.getMatrix();
            matrix.preScale(-1, 1, pivot.x, pivot.y);
            setFlipped(!isFlipped());
        }
    }

    private void applyColorFilter() {
        // The combined matrix is rebuilt from identity each time, so setters never stack on an
        // earlier result.
        colorMatrix.reset();
        if (redValue != -1 || greenValue != -1 || blueValue != -1) {
            // This matrix zeroes the RGB inputs and adds the channel values as offsets, keeping
            // alpha: with #FF8000 every pixel becomes red 255, green 128, blue 0 at its own alpha.
            colorMatrix.set(new float[]{
                    0, 0, 0, 0, redValue,
                    0, 0, 0, 0, greenValue,
                    0, 0, 0, 0, blueValue,
                    0, 0, 0, 1, 0
            });
        }

        // postConcat applies each later matrix after the earlier ones, so the order is tint,
        // filter, alpha, brightness, then saturation.
        colorMatrix.postConcat(filterMatrix);
        colorMatrix.postConcat(alphaMatrix);
        colorMatrix.postConcat(scaleMatrix);
        colorMatrix.postConcat(saturationMatrix);
        drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public StickerDrawable setColor(int color) {
        // Only exactly 0 clears the tint; opaque black from Color.parseColor is 0xFF000000 and
        // still tints.
        if (color == 0) {
            redValue = -1;
            greenValue = -1;
            blueValue = -1;
        } else {
            redValue = Color.red(color);
            greenValue = Color.green(color);
            blueValue = Color.blue(color);
        }

        // Resetting the other four stages drops any brightness, saturation, filter or alpha set
        // earlier, so they must be set again after a colour change.
        scaleMatrix.reset();
        saturationMatrix.reset();
        alphaMatrix.reset();
        filterMatrix.reset();
        applyColorFilter();

        return this;
    }

    public StickerDrawable setBrightness(float brightness) {
        scaleMatrix.reset();
        // The value is added to 1 to give the RGB scale: 0 leaves colours as they are, 0.2
        // multiplies them by 1.2 and -1 turns them black; alpha is untouched.
        scaleMatrix.setScale(brightness + 1, brightness + 1, brightness + 1, 1);
        applyColorFilter();

        return this;
    }

    public StickerDrawable setSaturation(float saturation) {
        saturationMatrix.reset();
        // ColorMatrix.setSaturation maps 0 to greyscale and 1 to the original colours.
        saturationMatrix.setSaturation(saturation);
        applyColorFilter();

        return this;
    }

    /**
     * data must be a 20-value, 4 by 5 colour matrix; null leaves this stage as identity, which
     * removes any earlier filter.
     */
    public StickerDrawable setFilterMatrix(float[] data) {
        filterMatrix.reset();
        if (data != null) {
            filterMatrix.set(data);
        }
        applyColorFilter();

        return this;
    }


}
