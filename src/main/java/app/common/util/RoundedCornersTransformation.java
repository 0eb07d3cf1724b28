/*
 * A Glide transformation that first center-crops to the requested size and then redraws the result
 * with a separate radius for each corner. Each quarter of the output is clipped in turn, and the
 * full rounded rectangle is drawn inside it using that corner's radius. equals, hashCode and
 * updateDiskCacheKey all derive from the radii, so transformations with different radii are cached
 * separately.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 *
 *    类描述:  用glide 画圆角
 *    其他：   4个圆角弧度不同
 *
 */
public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.CenterCrop {
    /**
     * Order is top-left, top-right, bottom-right, bottom-left, matching the quadrant drawn with
     * each index below.
     */
    public Float[] radii;
    public final String transformId = RoundedCornersTransformation.class.getName();

    public RoundedCornersTransformation(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        this.radii = new Float[4];
        this.radii[0] = topLeftRadius;
        this.radii[1] = topRightRadius;
        this.radii[2] = bottomRightRadius;
        this.radii[3] = bottomLeftRadius;
    }

    @Override
    public Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform,
                    int outWidth, int outHeight) {
        // 先调用父类的变换
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        // 在新的bitmap上画圆角
        final Bitmap circularBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circularBitmap);
        Paint paint = new Paint();
        // CLAMP with an unscaled shader paints each source pixel at the same coordinates on the
        // new bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        //画出左上角圆角，其实就是画出四个圆角中的一个
        float rLeftRadius = radii[0];
        canvas.save();
        //裁剪区域为左上角的四分之一
        canvas.clipRect(0, 0, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawRoundRect(rectF, rLeftRadius, rLeftRadius, paint);
        canvas.restore();

        //画出右上角圆角
        float rRightRadius = radii[1];
        canvas.save();
        canvas.clipRect(canvas.getWidth() / 2, 0, canvas.getWidth(), canvas.getHeight() / 2);
        canvas.drawRoundRect(rectF, rRightRadius, rRightRadius, paint);
        canvas.restore();

        //画出右下角圆角
        float rRightBottomRadius = radii[2];
        canvas.save();
        canvas.clipRect(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, rRightBottomRadius, rRightBottomRadius, paint);
        canvas.restore();

        //画出左下角圆角
        float rLeftBottomRadius = radii[3];
        canvas.save();
        canvas.clipRect(0, canvas.getHeight() / 2, canvas.getWidth() / 2, canvas.getHeight());
        canvas.drawRoundRect(rectF, rLeftBottomRadius, rLeftBottomRadius, paint);
        canvas.restore();

        return circularBitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            // Compares only the radii, element by element, so two instances with the same four
            // radii are equal.
            return Arrays.equals(radii, ((RoundedCornersTransformation) o).radii);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return com.bumptech.glide.util.Util.hashCode(transformId.hashCode(), Arrays.hashCode(radii));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(transformId.getBytes(com.bumptech.glide.load.Key.CHARSET));
        // The disk key is the class-name bytes followed by the 4-byte big-endian hash of the
        // radii.
        digest.update(ByteBuffer.allocate(4).putInt(Arrays.hashCode(radii)).array());
    }
}
