/*
 * Glide transformation that redraws a bitmap into a bitmap of the same size and ARGB_8888 config,
 * with chosen corners rounded, an inset margin and a stroked border. transform gets or creates the
 * target, builds a shader paint from the source plus a stroke paint, and drawRoundedBorder fills
 * and outlines one rounded-rect path with them. The output size follows the source, not outWidth
 * or outHeight.
 */
package app.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 圆角和边框transform
 */
public class RoundedBitmapTransform implements Transformation<Bitmap> {


    /**
     * Taken once in the constructor from the Glide instance for the given context.
     */
    public BitmapPool bitmapPool;
    public int radius ;
    public int inset ;
    public int strokeColor ;
    public int strokeWidth ;
    public int cornerFlags ;

    public RoundedBitmapTransform(Context context,int radius,int inset,int strokeWidth,int strokeColor,int cornerFlags){
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.inset = inset;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.cornerFlags = cornerFlags;
    }

    private void drawRoundedBorder(Canvas canvas, Paint paint, float w, float h, Paint strokePaint) {
        float right = w - inset;
        float bottom = h - inset;

        // Integer division, so strokeWidth 5 gives 2.0. Moving the rect in by half the stroke
        // keeps the stroke, which is centered on the path, inside the inset area.
        float border = strokeWidth / 2;

        Path path = new Path();
        float[] radiusArray = new float[8];
        int flag = cornerFlags;
        //radiusArray参数的顺序是左上，右上，右下，左下
        //cornerFlags从最低位起依次对应左下、右下、右上、左上，某位为1就弯曲对应的角
        for (int i = 3; i >= 0; i--) {
            // Each pass reads the lowest bit and fills the pair from the end of the array
            // backwards. Flags 9 (binary 1001) round the bottom-left and top-left corners and
            // leave the right corners square.
            radiusArray[2*i] = (flag & 1) > 0 ? radius : 0;
            radiusArray[2*i + 1] = (flag & 1) > 0 ? radius : 0;
            //每判断完最低位就将flag右移一位
            flag = flag >> 1 ;
        }
        path.addRoundRect(new RectF(inset + border, inset + border, right - border, bottom - border),
                radiusArray, Path.Direction.CW);
        // Fills first and strokes second, so the border is drawn over the image edge.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, strokePaint);
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap originBitmap = resource.get();

        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();

        // Reuses a pooled bitmap of the same size and config when one is available, and otherwise
        // allocates a new one.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(originBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE); // 空心,只画边框
        strokePaint.setStrokeWidth(strokeWidth);

        drawRoundedBorder(canvas, paint, width, height, strokePaint);

        // Wrapping the bitmap with the pool lets Glide return it to the pool when the resource is
        // released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
