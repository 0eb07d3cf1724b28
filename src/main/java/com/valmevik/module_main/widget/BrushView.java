/*
 * Draws a brush stroke by stamping a brush bitmap at touch points spaced at least one stamp apart,
 * and turns each finished stroke into a picture plus a filled-in config bean. On each touch stream
 * the source image is first scaled by brushScale into the stamp. Finger down and move then record
 * points into pointsX/pointsY. On finger up the bounding box of the stamps is written into
 * viewBean, the view is captured and cropped to that box, and both go to the listener.
 * setRestoring replays saved points instead and reports once after the next layout pass.
 * setSourceBitmap must be called before touches for anything to be drawn.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import app.support.Logger2;
import app.common.util.AndroidUtils;
import app.util.BitmapUtils;

import com.valmevik.module_main.bean.edit.ConfigBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrushView extends View {

    public static final String TAG = "BrushView";

    /**
     * Parallel lists: the same index in both holds one stamp center in view coordinates. They are
     * cleared on finger down and after a reported stroke.
     */
    public List<Float> pointsX = new ArrayList<>();
    public List<Float> pointsY = new ArrayList<>();

    /**
     * Position of the last recorded stamp, used as the spacing reference in addPoint; reset to 0
     * on finger up.
     */
    public float lastX, lastY;
    /**
     * Size of the current stamp, used to center each stamp, as the minimum spacing between points
     * and as padding for the stroke's bounding box.
     */
    public int brushWidth;
    public int brushHeight;
    public Bitmap brushBitmap;

    // 源图
    public Bitmap sourceBitmap;
    public BrushListener listener;
    public boolean layoutReady;
    public boolean restoring;

    /**
     * Factor used to build the stamp from sourceBitmap when a stroke starts; setBrushSize
     * overwrites it.
     */
    public float brushScale = 0.4f;
    // 是否图片被缩小
    public boolean bitmapScaled = false;

    // 一支笔的所有属性
    public ConfigBean.ContentBean.ViewsBean viewBean;

    public BrushView(Context context, ConfigBean.ContentBean.ViewsBean viewBean) {
        super(context);
        this.viewBean = viewBean;
        ensureBean();
    }

    public BrushView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ensureBean();
    }

    public BrushView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ensureBean();
    }

    /**
     * Gives the view a default bean of type 2 so the setters and touch handling always have a bean
     * to write into; a bean passed to the constructor is kept as is.
     */
    public void ensureBean() {
        if (viewBean == null) {
            viewBean = new ConfigBean.ContentBean.ViewsBean();
            viewBean.setType(2);
        }
    }

    /**
     * 源图
     */
    public BrushView setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // Until the first touch rescales it, the stamp is the full-size source.
        this.brushBitmap = bitmap;
        if (bitmap != null) {
            brushWidth = bitmap.getWidth();
            brushHeight = bitmap.getHeight();
        }
        return this;
    }

    /**
     * 笔刷图
     */
    public BrushView setBrushPic(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Replaces any existing brush picture list with this single path.
            viewBean.setBrushPics(Arrays.asList(path));
        }
        return this;
    }

    /**
     * 笔刷大小
     */
    public BrushView setBrushSize(float sizePercent) {
        viewBean.setBrushSize(sizePercent);
        brushScale = sizePercent;
        return this;
    }


    /**
     * 重写事件分发，禁止父布局拦截，保证view能持续收到后续的Action
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each point is drawn as a stamp centered on it; with a 40x30 stamp, the point (100,80) is
        // drawn from (80,65).
        if (brushBitmap == null) return;
        for (int i = 0; i < pointsX.size(); i++) {
            canvas.drawBitmap(brushBitmap, pointsX.get(i) - brushWidth / 2.0f, pointsY.get(i) - brushHeight / 2.0f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scaling runs once per stroke, because bitmapScaled is set here and cleared on finger up.
        // Each new stroke therefore rebuilds the stamp with the current brushScale. If scaling
        // yields null, the event is refused and no stroke starts.
        if (sourceBitmap != null && !bitmapScaled) {
            brushBitmap = BitmapUtils.scaleBitmap(sourceBitmap, brushScale, brushScale);
            if (this.brushBitmap == null) {
                return false;
            }
            brushWidth = brushBitmap.getWidth();
            brushHeight = brushBitmap.getHeight();
            bitmapScaled = true;
        }
        // While saved points are being replayed, touches are refused.
        if (restoring)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("onTouchDown", "Action down");
                pointsX.clear();
                pointsY.clear();
                addPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("onTouchDown", "Action move");
                addPoint(event);
                break;
            case MotionEvent.ACTION_UP:

                if (listener != null && pointsX.size() > 0 && pointsY.size() > 0) {
                    // The box spans the outermost stamp centers plus one stamp, because each stamp
                    // reaches half its size past its center on both sides; centers from x=100 to
                    // x=300 with a 40px stamp give a width of 240.
                    float viewWidth = Collections.max(pointsX) - Collections.min(pointsX) + brushWidth;
                    float viewHeight = Collections.max(pointsY) - Collections.min(pointsY) + brushHeight;
                    if (viewBean != null && viewWidth > 0 && viewHeight > 0) {
                        List<ConfigBean.ContentBean.BrushPoint> brushPoints = new ArrayList<>();
                        for (int i = 0; i < pointsX.size(); i++) {
                            Float x, y;
                            x = pointsX.get(i);
                            y = pointsY.get(i);
                            ConfigBean.ContentBean.BrushPoint point = new ConfigBean.ContentBean.BrushPoint(x, y);
                            brushPoints.add(point);
                        }
                        viewBean.setBrushPoints(brushPoints);
                        viewBean.setBrushType("image");
                        // The center is the midpoint of the extreme centers: (100+300)/2 = 200.
                        viewBean.setCenter_x((Collections.max(pointsX) + Collections.min(pointsX)) / 2);
                        viewBean.setCenter_y((Collections.max(pointsY) + Collections.min(pointsY)) / 2);
                        viewBean.setWidth(viewWidth);
                        viewBean.setHeight(viewHeight);
                        viewBean.setAlpha(1.0f);
                        viewBean.setType(2);
                        Bitmap bitmap = cropBitmap(this, (int) Math.ceil(viewWidth), (int) Math.ceil(viewHeight));
                        listener.onBrushReady(bitmap, viewBean);
                    }
                    // Later strokes write into the clone, so the bean already handed to the
                    // listener is not changed by them.
                    viewBean = viewBean.clone();
                    viewBean.setType(2);
                    pointsX.clear();
                    pointsY.clear();
                    invalidate();
                }
                lastX = 0;
                lastY = 0;
                // Lets the next stroke rebuild the stamp from the source.
                bitmapScaled = false;
                break;
        }
        // Consuming every event keeps the move and up events arriving for this view.
        return true;
    }

    public void setOnActionUpListener(BrushListener listener) {
        this.listener = listener;
    }

    public void addPoint(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        Log.d("onTouchDown", "x=" + x + "   y=" + y + " event=" + e.getAction());
        // A point is kept only once the finger has moved a full stamp width horizontally or a full
        // stamp height vertically from the last kept point. With a 40x40 stamp and the last point
        // at (100,100), (130,120) is skipped and (140,100) is kept.
        if (Math.abs(x - lastX) >= brushWidth || Math.abs(y - lastY) >= brushHeight) {
            pointsX.add(x);
            pointsY.add(y);
            lastX = x;
            lastY = y;
            invalidate();
        }
    }

    /**
     * The crop's top-left corner is the smallest stamp center minus half the stamp, rounded up and
     * clamped at 0; with a minimum x of 100 and a 40px stamp, startX is 80. The view is captured
     * tall enough to reach the bottom of the box, and width by height pixels are cut from that
     * corner.
     */
    public Bitmap cropBitmap(View view, int width, int height) {
        int startX = (int) Math.ceil(Collections.min(pointsX) - brushBitmap.getWidth() / 2.0f);
        int startY = (int) Math.ceil(Collections.min(pointsY) - brushBitmap.getHeight() / 2.0f);
        if (startX <= 0)
            startX = 0;
        if (startY <= 0)
            startY = 0;
        int allHeight = height + startY;
        Bitmap bitmap = AndroidUtils.captureViewWithHeight(view, allHeight);
        // Where the box runs past the right or bottom edge of the capture, the cut is shrunk to
        // end at that edge.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, startX, startY, startX + width > bitmap.getWidth() ? bitmap.getWidth() - startX : width, allHeight > bitmap.getHeight() ? bitmap.getHeight() - startY : height);
        if (!bitmap.isRecycled())
            bitmap.recycle();

        return newBitmap;
    }

    public interface BrushListener {
        void onBrushReady(Bitmap brushBitmap, ConfigBean.ContentBean.ViewsBean viewsBean);
    }

    /**
     * Appends the bean's saved points to the current lists, scales the stamp and redraws. After
     * the next global layout it reports the cropped stroke to the listener, at most once per view
     * because of layoutReady. The bean must hold brush points, and the listener must be set before
     * that layout happens.
     */
    public @NotNull
    BrushView setRestoring(boolean restoring) {

        this.restoring = restoring;
        if (restoring) {
            List<ConfigBean.ContentBean.BrushPoint> brushPoints = viewBean.getBrushPoints();
            for (int i = 0; i < brushPoints.size(); i++) {
                pointsX.add((float) brushPoints.get(i).getX());
                pointsY.add((float) brushPoints.get(i).getY());
            }
            if (sourceBitmap != null && !bitmapScaled) {
                brushBitmap = BitmapUtils.scaleBitmap(sourceBitmap, brushScale, brushScale);
                if (this.brushBitmap != null) {
                    brushWidth = brushBitmap.getWidth();
                    brushHeight = brushBitmap.getHeight();
                    bitmapScaled = true;
                }
            }
            postInvalidate();

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so that this callback runs only once for each call.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Here each extreme is rounded up before subtracting, so the size can differ
                    // by a pixel from the one computed on finger up.
                    int width = (int) (Math.ceil(Collections.max(pointsX)) - Math.ceil(Collections.min(pointsX)) + brushWidth);
                    int height = (int) (Math.ceil(Collections.max(pointsY)) - Math.ceil(Collections.min(pointsY)) + brushHeight);
                    if (!layoutReady && width > 0 && height > 0) {
                        Logger2.logDebug("onGlobalLayout ddd");
                        layoutReady = true;
                        listener.onBrushReady(cropBitmap(BrushView.this, width, height), viewBean);
                    }
                }
            });
        }
        return this;
    }

}
