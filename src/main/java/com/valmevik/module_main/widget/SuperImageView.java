/*
 * Image view that clips its drawing to a rounded rectangle, can draw a border inside that shape,
 * and can force its height from its width. The constructor reads radius, ratio, stroke width and
 * stroke color from XML once; onLayout sizes the clip and border rectangles that draw uses, and
 * onMeasure applies the ratio.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valmevik.module_main.R;

public class SuperImageView extends AppCompatImageView {

    public float radius;

    /**
     * 高宽比 [height/width]
     */
    public float ratio;

    /**
     * Both defaults multiply by 0, so they are 0 px on any density; corners and border stay off
     * unless XML sets them.
     */
    public final float defaultRadius = 0 * getResources().getDisplayMetrics().density;
    public final float defaultStrokeWidth = 0 * getResources().getDisplayMetrics().density;

    public final RectF contentRect = new RectF();
    public final Paint maskPaint = new Paint();
    public final Paint fillPaint = new Paint();

    public final RectF strokeRect = new RectF();
    public final Paint strokePaint = new Paint();
    public float strokeWidth = 0;

    public SuperImageView(Context context) {
        this(context, null);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.edit_SuperImageView);
        ratio = typedArray.getFloat(R.styleable.edit_SuperImageView_edit_super_ratio, 0f);
        radius = typedArray.getDimension(R.styleable.edit_SuperImageView_edit_super_radius, defaultRadius);
        strokeWidth = typedArray.getDimension(R.styleable.edit_SuperImageView_edit_super_stroke_width, defaultStrokeWidth);
        int strokeColor = typedArray.getColor(R.styleable.edit_SuperImageView_edit_super_stroke_color, Color.parseColor("#e5e5e5"));
        typedArray.recycle();

        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // contentRect is only set in onLayout, so before the first layout it is empty. The white
        // rounded rectangle drawn into this first layer is the shape that the image is masked
        // against.
        canvas.saveLayer(contentRect, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(contentRect, radius, radius, fillPaint);
        // This layer is composited with SRC_IN, so on restore the image survives only where the
        // white rounded shape was drawn, which cuts off its corners.
        canvas.saveLayer(contentRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        if (strokeWidth > 0) {
            // The rectangle is inset by half the stroke and the radius cut by the same amount, so
            // the border lies inside the clipped shape: radius 12 with stroke 4 draws at inset 2
            // with radius 10.
            canvas.drawRoundRect(strokeRect, radius - strokeWidth / 2, radius - strokeWidth / 2, strokePaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        contentRect.set(0, 0, w, h);
        strokeRect.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width is used: a width of 300 with ratio 1.5 forces an exact height of
        // 450, while a ratio of 0 leaves measuring as it was.
        if (widthMode == MeasureSpec.EXACTLY && ratio > 0) {
            //处理重写宽高比
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Changes only the border color; the stroke width stays as read from XML.
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * requestLayout makes onMeasure apply the new ratio.
     */
    public void setmRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
