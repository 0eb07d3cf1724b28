/*
 * Scales bitmaps by factors and stamps a mask image across the bottom of a copy; zoomBitmap and
 * scaleBitmap only forward to scale, so a change to scale changes all three.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Scaling and watermarking bitmaps.
 */
public class BitmapUtils {

    /**
     * The matrix scales the whole source with filtering, so a 200x100 bitmap at factors 0.5 and 2
     * gives 100x200.
     */
    public static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        return scale(bitmap, scaleX, scaleY);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        return scale(bitmap, scaleX, scaleY);
    }

    /**
     * 把水印画在图片底部,宽度铺满
     */
    public static Bitmap applyMask(Bitmap bitmap, Bitmap mask) {
        // All drawing goes onto the mutable copy, so the input bitmap is left unchanged, even when
        // mask is null.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (mask == null) {
            return result;
        }
        // Mask height at full width, keeping the mask's aspect ratio: a 100x20 mask on a 500-wide
        // image gives 20*500/100 = 100 rows, drawn at the bottom.
        int maskHeight = mask.getHeight() * result.getWidth() / mask.getWidth();
        Rect dst = new Rect(0, result.getHeight() - maskHeight, result.getWidth(), result.getHeight());
        new Canvas(result).drawBitmap(mask, null, dst, null);
        return result;
    }
}
