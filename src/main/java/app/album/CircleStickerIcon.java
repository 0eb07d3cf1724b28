/*
 * Draws a sticker image on top of a circle and passes touch callbacks on to an optional
 * StickerAction. It extends StickerDrawable, so the image keeps that class's matrix and colour
 * filter. The circle is drawn at centerX and centerY with the caller's Paint and does not move
 * with that matrix. The type field holds one of the MODE constants, and the StickerType classes
 * pass MODE_ONE to MODE_THREE on to the view.
 */
package app.album;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CircleStickerIcon extends StickerDrawable implements StickerAction {

    /**
     * Source-only marker with no members; it declares no allowed values, so marking an int with it
     * restricts nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {
    }

    public static final float DEFAULT_STROKE_WIDTH = 10f;
    public static final float DEFAULT_RADIUS = 22f;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    public float strokeWidth = DEFAULT_STROKE_WIDTH;
    /**
     * Starts at DEFAULT_RADIUS and is read by drawIcon each time it draws.
     */
    public float radius = DEFAULT_RADIUS;
    public float centerX;
    public float centerY;
    public int type = MODE_ZERO;
    public StickerAction listener;

    public CircleStickerIcon(Drawable drawable, @IconType int type) {
        super(drawable);
        this.type = type;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * The circle is drawn first, outside the sticker matrix, and drawSticker then draws the image
     * under its own matrix, so the image lands over the circle.
     */
    public void drawIcon(Canvas canvas, Paint paint) {
        canvas.drawCircle(centerX, centerY, radius, paint);
        super.drawSticker(canvas);
    }

    @IconType
    public int getType() {
        return type;
    }

    public void setType(@IconType int type) {
        this.type = type;
    }

    public StickerAction getListener() {
        return listener;
    }

    /**
     * Each callback is forwarded only when a listener is set; with none the touch is ignored.
     */
    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onDown(stickerView, event);
        }
    }

    @Override
    public void onTap(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onTap(stickerView, event);
        }
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onUp(stickerView, event);
        }
    }

    public void setListener(StickerAction listener) {
        this.listener = listener;
    }
}
