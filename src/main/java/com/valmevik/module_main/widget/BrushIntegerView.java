/*
 * Draws one editable stroke in one of four brush styles, picked by the bound configuration's brush
 * type: tiled images, a plain or dashed line, a tape made by repeating the first tile, or tiles
 * recolored through a color matrix. Touch events record the stroke as parallel x and y point
 * lists, or for straight strokes as a start point, an angle and four rotated corners, and onDraw
 * renders from that shared state. When the finger lifts, the view is drawn into an offscreen
 * bitmap and cropped to the stroke's bounds. The points, center, size and angle are then written
 * into the configuration and handed to the EditListener, after which the configuration is cloned
 * and the state cleared. Binding with the layout-ready flag instead rebuilds a saved stroke from
 * its stored points, blocks touch editing, and reports its crop once after the next global layout.
 * bindView or bindBitmaps must run before the first draw or touch, because both read the
 * configuration without a null check.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import app.support.Logger2;

import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 绘制轨道视图
 */
public class BrushIntegerView extends View {

    //轨道 和 imageColor轨道大小缩放倍数
    public float scale = 1.0F;
    //轨道最终线宽
    public int strokeWidth;
    //画笔
    public Paint paint;
    //线条路径
    public Path path;
    //记录  画点 画笔  移动 的坐标
    public List<Integer> xs = new ArrayList<>();
    /**
     * xs and ys are kept in step: index i of both lists is one point in view pixels, and each
     * writer adds to or clears both together. Freehand strokes keep the accepted touch points,
     * straight line and tape strokes keep just the start and end, and straight image strokes keep
     * an unrotated horizontal row whose rotation lives in angle.
     */
    public List<Integer> ys = new ArrayList<>();

    //是否移动过了
    public boolean touched = false;

    //是否初始化完成
    public boolean layoutReady = false;

    //记录轨道原点  单位:像素
    public IntPoint origin;
    //轨道贴图个数
    public int tileCount = 0;
    //轨道列表
    public List<BrushTile> tiles;
    //轨道点 中点集合
    public List<Float> tileMidpoints;

    //轨道变化事件
    public EditListener listener;
    //轨道配置
    public ConfigBean.ContentBean.ViewsBean viewsBean;

    //变化回调是否完成
    public boolean callbackDone = false;

    //轨道角度
    public float angle;

    //只有 tape(轨道) 需要记录
    public int lineLength;
    //左上角点
    public IntPoint cornerTopLeft;
    //左下角点
    public IntPoint cornerBottomLeft;
    //右上角点
    public IntPoint cornerTopRight;
    //右下角点
    public IntPoint cornerBottomRight;

    //原始贴图
    public List<Bitmap> bitmaps;

    //默认轨道颜色
    public String defaultColor = "#787878";

    //轨道颜色 矩阵
    public ColorMatrix colorMatrix;

    //透明度 矩阵
    public ColorMatrix alphaMatrix;

    public BrushIntegerView(Context context) {
        // The shorter constructors delegate down to the three-argument one, so initObjects runs
        // once for every way the view is created.
        this(context, null);
    }

    public BrushIntegerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushIntegerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Everything later code mutates in place is created here, before any bind, draw or touch;
        // the lists and points are cleared, set or reset afterwards rather than replaced.
        initObjects();
    }

    private void initObjects() {
        bitmaps = new ArrayList<>();
        tiles = new ArrayList<>();
        tileMidpoints = new ArrayList<>();
        paint = new Paint();
        path = new Path();
        // origin is the anchor of the stroke and the pivot for every corner rotation and for the
        // canvas rotation in the image, color and tape draws, so it must hold the stroke's start
        // before corners are computed.
        origin = new IntPoint(0, 0);
        // The four corners bound the rectangle of a straight or tape stroke; they start at (0, 0),
        // return there in clearState, and the crop methods read them to find the stroke's bounding
        // box.
        cornerTopLeft = new IntPoint(0, 0);
        cornerBottomLeft = new IntPoint(0, 0);
        cornerTopRight = new IntPoint(0, 0);
        cornerBottomRight = new IntPoint(0, 0);
        colorMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
    }

    /**
     * Asking the parent on every dispatched event keeps a scrolling or paging parent from taking
     * over mid-stroke, so this view keeps receiving moves up to ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //通知父控件不要干扰了
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Once the view leaves the window, the scaled tile bitmaps are released through recycleTiles.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.isRecycled();
                    System.gc();
                }
            }
        }
        //回收贴图
        recycleTiles();
    }

    /**
     * 绑定资源
     *
     * @param viewsBean 轨道配置
     * @param bitmaps   多个位图
     * @param scale     配置缩放
     * @param isInited  是否 布局初始化完成
     */
    public void bindBitmaps(ConfigBean.ContentBean.ViewsBean viewsBean, List<Bitmap> bitmaps, float scale, boolean isInited) {
        // Rebinding replaces the source bitmaps and drops the scaled tiles and their spacings,
        // clearing tilesBuilt so tiles are rebuilt at the current brush size, either by
        // setupPoints below or on the next touch event.
        this.viewsBean = viewsBean;
        this.bitmaps.clear();
        this.tiles.clear();
        this.tileMidpoints.clear();
        this.tilesBuilt = false;
        this.bitmaps.addAll(bitmaps);
        this.scale = scale;
        this.layoutReady = isInited;

        // Line thickness in pixels is line_width times brushSize times scale, truncated and
        // floored at 1: 4 × 0.5 × 1.2 = 2.4 gives 2, while a product of 0.3 truncates to 0 and
        // becomes 1. bindView and setBrushSize repeat the same formula.
        strokeWidth = (int) (viewsBean.getLine_width() * viewsBean.getBrushSize() * scale);
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }
        if ("imageColor".equals(viewsBean.getBrushType())) {
            // Color.parseColor needs a "#"-prefixed color string, so a missing color or one
            // without the leading "#" is replaced by defaultColor in the bean itself; a string
            // that starts with "#" but is not a valid color still makes parseColor throw
            // IllegalArgumentException.
            if (TextUtils.isEmpty(viewsBean.getColor()) || !viewsBean.getColor().startsWith("#")) {
                viewsBean.setColor(defaultColor);
            }
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            }
            if (alphaMatrix == null) {
                alphaMatrix = new ColorMatrix();
            }
            //重置
            colorMatrix.reset();
            alphaMatrix.reset();
            int r = Color.red(Color.parseColor(viewsBean.getColor()));
            int g = Color.green(Color.parseColor(viewsBean.getColor()));
            int b = Color.blue(Color.parseColor(viewsBean.getColor()));
            // The first three rows zero every input channel and write the configured color as
            // constant offsets, while the fourth row passes alpha through, so each tile pixel
            // takes the configured color and keeps its own transparency. With color #FF8000, r =
            // 255, g = 128, b = 0, and a pixel (10, 20, 30, 200) becomes (255, 128, 0, 200).
            colorMatrix.set(new float[]{
                    0, 0, 0, 0, r,
                    0, 0, 0, 0, g,
                    0, 0, 0, 0, b,
                    0, 0, 0, 1, 0
            });
            // A nonzero lineAlpha scales the alpha channel after the recolor, so 0.5 turns alpha
            // 200 into 100; a lineAlpha of 0 skips the scaling and leaves the tile's alpha
            // unchanged instead of hiding the stroke.
            if (viewsBean.getLineAlpha() != 0) {
                alphaMatrix.setScale(1, 1, 1, viewsBean.getLineAlpha());
                colorMatrix.postConcat(alphaMatrix);
            }
        }
        // With isInited the saved stroke is rebuilt from the bean's points right away; otherwise
        // the view stays empty and waits for a touch gesture.
        if (isInited) {
            setupPoints();
        }
    }

    /**
     * Returns the direction from the first point to the second in degrees, within -180 to 180 as
     * atan2 gives it. Because screen y grows downward, positive values turn clockwise on screen,
     * matching Canvas.rotate and rotateInto; (0, 0) to (10, 10) gives 45.
     */
    private float angleDegrees(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * 记录坐标( 单位:像素 )
     */
    public static class IntPoint {
        /**
         * Mutable pixel point; origin and the corners are single instances updated through set, so
         * a held reference sees later changes, as drawTape relies on with current.
         */
        public int x;
        public int y;

        public IntPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void set(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point(" + x + "," + y + ")";
        }
    }

    /**
     * 轨道
     */
    public static class BrushTile {
        /**
         * Width and height are cached from the scaled bitmap and drive tile spacing, draw bounds
         * and crop sizes.
         */
        public Bitmap bitmap;
        public int width;
        public int height;

        public BrushTile(Bitmap b) {
            bitmap = b;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /**
     * 当绘制结束时 调用
     */
    public interface EditListener {
        /**
         * Called instead of onEdited when the crop box has no positive width or height, so no
         * bitmap could be cut.
         */
        void onEditedWithoutBitmap(BrushIntegerView view);

        /**
         * Receives the cropped capture, the bean and the layoutReady flag; after a touch the bean
         * already carries the new points, center, size and angle, while after a restore it is
         * passed as it was bound.
         */
        void onEdited(BrushIntegerView view, Bitmap bitmap, ConfigBean.ContentBean.ViewsBean viewsBean, boolean isInited);
    }

    /**
     * 设置绘制结束监听
     */
    public void setOnActionUpListener(EditListener listener) {
        // Holds one listener and a later call replaces it; with null set, neither finished strokes
        // nor restores are reported, because both paths check for null first.
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Dispatches on the brush type string; an unrecognized type draws nothing, and viewsBean
        // must already be bound for this call to succeed.
        if ("image".equals(viewsBean.getBrushType())) {
            //绘制图片
            drawImageBrush(canvas);
        } else if ("line".equals(viewsBean.getBrushType())) {
            //绘制线条轨道
            drawLine(canvas);
        } else if ("tape".equals(viewsBean.getBrushType())) {
            //绘制水管轨道
            drawTape(canvas);
        } else if ("imageColor".equals(viewsBean.getBrushType())) {
            //imageColor轨道
            drawColorBrush(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tiles are built lazily on the first touch event after bindBitmaps or setBrushSize,
        // before the layoutReady check, so the move handlers can index tiles and tileMidpoints.
        // Old scaled bitmaps are recycled before the lists are cleared, and a source that fails to
        // scale is skipped, so tileCount can be smaller than bitmaps.size().
        if (bitmaps.size() > 0 && !tilesBuilt) {
            recycleTiles();
            tiles.clear();
            tileMidpoints.clear();
            for (Bitmap bitmap : bitmaps) {
                Bitmap bit = scaleBitmap(bitmap, viewsBean.getBrushSize() * scale, viewsBean.getBrushSize() * scale);
                if (bit != null) {
                    tiles.add(new BrushTile(bit));
                }
            }
            tileCount = tiles.size();
            // Each spacing is the average width of a tile and the tile after it, wrapping from the
            // last tile back to the first, which is the center-to-center distance when the two sit
            // edge to edge. Widths 20, 30, 40 give 25, 35, 30.
            for (int i = 0; i < tileCount; i++) {
                if (i + 1 == tileCount) {
                    tileMidpoints.add((tiles.get(i).width + tiles.get(0).width) / 2f);
                } else {
                    tileMidpoints.add((tiles.get(i).width + tiles.get(i + 1).width) / 2f);
                }
            }
            tilesBuilt = true;
        }
        //如果已初始化 则 不做任何事情
        if (layoutReady) {
            return false;
        }
        if ("image".equals(viewsBean.getBrushType())) {
            onImageTouch(event);
        } else if ("line".equals(viewsBean.getBrushType())) {
            onLineTouch(event);
        } else if ("tape".equals(viewsBean.getBrushType())) {
            onTapeTouch(event);
        } else if ("imageColor".equals(viewsBean.getBrushType())) {
            onColorTouch(event);
        }
        // Returning true for each event of an editable stroke keeps ACTION_MOVE and ACTION_UP
        // coming to this view.
        return true;
    }

    /**
     * 绑定view
     *
     * @param viewsBean  轨道配置
     * @param scale      配置缩放
     * @param isInitView 是否 布局初始化完成
     */
    public void bindView(final ConfigBean.ContentBean.ViewsBean viewsBean, float scale, boolean isInitView) {
        // Works like bindBitmaps but keeps the current bitmaps, tiles and color matrices; it
        // refreshes only the bean, scale, stroke width and edit mode, and it normalizes the color
        // for every brush type.
        this.viewsBean = viewsBean;
        this.scale = scale;
        strokeWidth = (int) (viewsBean.getLine_width() * this.viewsBean.getBrushSize() * scale);
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }
        this.layoutReady = isInitView;
        if (TextUtils.isEmpty(viewsBean.getColor()) || !viewsBean.getColor().startsWith("#")) {
            viewsBean.setColor(defaultColor);
        }
        if (isInitView) {
            setupPoints();
        }
    }

    //设置画笔大小
    public void setBrushSize(float brushSize) {
        // Ignored until a bean is bound. Besides the bean and the stroke width, it marks the tiles
        // stale so the next touch event rescales them; nothing already on screen is redrawn here.
        if (viewsBean != null) {
            viewsBean.setBrushSize(brushSize);
            strokeWidth = (int) (viewsBean.getLine_width() * viewsBean.getBrushSize() * scale);
            if (strokeWidth < 1) {
                strokeWidth = 1;
            }
            //下次触摸时重新生成贴图
            tilesBuilt = false;
        }
    }

    //设置是否画直线
    public void setStraightLine(boolean straightLine) {
        // Only the bean flag changes; it takes effect from the next move event and draw, both of
        // which read isStraightLine each time.
        if (viewsBean != null) {
            viewsBean.setStraightLine(straightLine);
        }
    }

    //设置透明度
    public void setLineAlpha(float lineAlpha) {
        // The matrix is rebuilt from the current color because postConcat multiplies onto whatever
        // the matrix already holds, so a new alpha applied to the old matrix would compound with
        // the previous one. Other brush types only store the value, which drawLine reads at draw
        // time.
        if (viewsBean != null) {
            viewsBean.setLineAlpha(lineAlpha);
            if ("imageColor".equals(viewsBean.getBrushType())) {
                if (colorMatrix == null) {
                    colorMatrix = new ColorMatrix();
                }
                colorMatrix.reset();
                int r = Color.red(Color.parseColor(viewsBean.getColor()));
                int g = Color.green(Color.parseColor(viewsBean.getColor()));
                int b = Color.blue(Color.parseColor(viewsBean.getColor()));
                colorMatrix.set(new float[]{
                        0, 0, 0, 0, r,
                        0, 0, 0, 0, g,
                        0, 0, 0, 0, b,
                        0, 0, 0, 1, 0
                });

                if (viewsBean.getLineAlpha() != 0) {
                    if (alphaMatrix == null) {
                        alphaMatrix = new ColorMatrix();
                    }
                    alphaMatrix.reset();
                    alphaMatrix.setScale(1, 1, 1, viewsBean.getLineAlpha());
                    colorMatrix.postConcat(alphaMatrix);
                }
            }
        }
    }

    // 画布滑动 --  type = 线条
    private void onLineTouch(MotionEvent event) {
        // getAction is compared unmasked, so ACTION_CANCEL and secondary-pointer actions match no
        // case and are ignored; coordinates come from the first pointer.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                xs.clear();
                ys.clear();
                // A new gesture discards the previous points and starts the stroke at the touch
                // point, which is also the pivot for the straight-line corners.
                origin.set((int) event.getX(), (int) event.getY());
                xs.add(origin.x);
                ys.add(origin.y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                touched = true;
                // Straight mode rewrites the points to just the start and the current finger
                // position on each move; freehand appends every move sample with no spacing.
                if (viewsBean.isStraightLine()) {
                    //直线需要实时线的变化
                    layoutLine(origin.x, origin.y, (int) event.getX(), (int) event.getY());
                    invalidate();
                } else {
                    xs.add((int) event.getX());
                    ys.add((int) event.getY());
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                //移动结束，通知外界编辑完成
                if (listener != null && xs.size() > 0 && ys.size() > 0) {
                    // Reports whenever a listener exists and the down point was recorded, so a tap
                    // with no move is reported as a single dot.
                    finishEditing(cropLineRegion(this));
                }
                //clone 线条
                viewsBean = viewsBean.clone();
                // Clearing the points and corners makes the live stroke vanish from this view once
                // it has been captured and reported.
                clearState();
                break;
        }
    }

    /**
     * 绘制线条
     */
    private void drawLine(Canvas canvas) {
        // A single point is a tap; drawPoint with a STROKE paint renders one dot strokeWidth
        // across, shaped by the cap: square when isSquare is set, round otherwise.
        if (xs.size() == 1 && ys.size() == 1) {
            canvas.save();
            paint.reset();
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.parseColor(viewsBean.getColor()));
            // lineAlpha is a 0 to 1 fraction mapped onto 0 to 255 and set after setColor, so it
            // replaces whatever alpha the color string carried; 0.5 gives 127.
            paint.setAlpha((int) (viewsBean.getLineAlpha() * 255));
            paint.setStyle(Paint.Style.STROKE);
            if (viewsBean.isSquare()) {
                /*线段结为直角*/
                paint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                /*线段结为圆*/
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
            canvas.drawPoint(origin.x, origin.y, paint);
            canvas.restore();
        } else if (xs.size() > 1 && ys.size() > 1) {
            canvas.save();
            paint.reset();
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.parseColor(viewsBean.getColor()));
            paint.setAlpha((int) (viewsBean.getLineAlpha() * 255));
            paint.setStyle(Paint.Style.STROKE);

            if (viewsBean.isSquare()) {
                /*线段结为直角*/
                paint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                /*线段结为圆*/
                paint.setStrokeCap(Paint.Cap.ROUND);
            }

            // paint.reset() above removes any earlier dash, so a dash is installed just when the
            // spacing is positive. Dash length is line_long × scale × brushSize, at least 1, and
            // the gap is line_spacing × scale × brushSize; line_long 10, spacing 5, scale 1 and
            // brushSize 2 give 20 pixels drawn, then 10 skipped.
            if (viewsBean.getLine_spacing() > 0) {
                //实线段的长度
                float linspc1 = Math.max(viewsBean.getLine_long() * scale * viewsBean.getBrushSize(), 1);
                //中间空隙的长度
                float linspc2 = viewsBean.getLine_spacing() * scale * viewsBean.getBrushSize();
                DashPathEffect effects1 = new DashPathEffect(new float[]{linspc1, linspc2}, 0);//第一个浮点数表示实线，第二个浮点数为虚线,后一个表示相位，
                paint.setPathEffect(effects1);
            }
            path.reset();
            // The path starts at origin, which ACTION_DOWN and setupPoints set to the first
            // recorded point.
            path.moveTo(origin.x, origin.y);
            {
                // A straight line holds just two points, so this draws one segment from start to
                // end; the rotated corners play no part in drawing and serve cropping alone.
                if (viewsBean.isStraightLine()) {
                    int len = xs.size();
                    for (int i = 1; i < len; i++) {
                        path.lineTo(xs.get(i), ys.get(i));
                    }
                    canvas.drawPath(path, paint);
                } else {
                    int len = xs.size();
                    // Each quadTo uses point i as its control and point i + 1 as its end, so the
                    // curve reaches every recorded point; the first control equals origin, which
                    // makes the first piece a straight run to point 1.
                    for (int i = 0; i < len - 1; i++) { // 通过two-point-bezier生成曲线
                        path.quadTo(
                                xs.get(i), ys.get(i),
                                xs.get(i + 1), ys.get(i + 1));
                    }
                    canvas.drawPath(path, paint);
                }
            }
            canvas.restore();
        }
    }

    // 画布滑动 --  type = 水管
    private void onTapeTouch(MotionEvent event) {
        // Tape strokes run straight from the down point to the finger whatever isStraightLine
        // says, and tiles must be built, since layoutTapeLine reads the first tile's height.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN records only the origin, so a tap without movement leaves xs empty
                // and touched false, and ACTION_UP then reports nothing.
                origin.set((int) event.getX(), (int) event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                touched = true;
                // Each move recomputes the whole box from the down point to the finger, replacing
                // the two stored points.
                layoutTapeLine(origin.x, origin.y, (int) event.getX(), (int) event.getY());
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                //移动结束，通知外界编辑完成
                if (listener != null && xs.size() > 0 && ys.size() > 0 && touched) {
                    finishEditing(cropTapeRegion(this));
                }
                //clone 线条
                viewsBean = viewsBean.clone();
                clearState();
                break;
        }
    }

    // 画布滑动 --  type = 轨道点
    private void onImageTouch(MotionEvent event) {
        // Image strokes need at least one built tile, because both move branches and the crop read
        // tiles and tileMidpoints.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                xs.clear();
                ys.clear();
                origin.set((int) event.getX(), (int) event.getY());
                xs.add(origin.x);
                ys.add(origin.y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                touched = true;
                if (viewsBean.isStraightLine()) {
                    layoutImageLine(origin.x, origin.y, (int) event.getX(), (int) event.getY());
                    invalidate();
                } else {
                    // A new tile point is placed once the finger is farther from the last placed
                    // point than the spacing for the next tile horizontally, or than the first
                    // tile's height vertically. With spacings 25, 35, 30 and two points placed,
                    // the next needs a horizontal move of over 35 pixels. Here origin follows the
                    // last placed point, while in straight mode it stays at the down point.
                    if (Math.abs(event.getX() - origin.x) > tileMidpoints.get((xs.size() - 1) % tileCount)
                            || Math.abs(event.getY() - origin.y) > tiles.get(0).height) {
                        origin.set((int) event.getX(), (int) event.getY());
                        xs.add(origin.x);
                        ys.add(origin.y);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                //移动结束，通知外界编辑完成
                if (listener != null && xs.size() > 0 && ys.size() > 0) {
                    finishEditing(cropImageRegion(this));
                }
                //clone 轨道
                viewsBean = viewsBean.clone();
                clearState();
                break;
        }
    }

    //画布滑动 --  type = imageColor
    private void onColorTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                xs.clear();
                ys.clear();
                origin.set((int) event.getX(), (int) event.getY());
                xs.add(origin.x);
                ys.add(origin.y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                touched = true;
                if (viewsBean.isStraightLine()) {
                    layoutColorLine(origin.x, origin.y, (int) event.getX(), (int) event.getY());
                    invalidate();
                } else {
                    // Same spacing rule as for image strokes; the points differ only in that
                    // drawColorBrush tints the tiles.
                    if (Math.abs(event.getX() - origin.x) > tileMidpoints.get((xs.size() - 1) % tileCount)
                            || Math.abs(event.getY() - origin.y) > tiles.get(0).height) {
                        origin.set((int) event.getX(), (int) event.getY());
                        xs.add(origin.x);
                        ys.add(origin.y);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                //移动结束，通知外界编辑完成
                if (listener != null && xs.size() > 0 && ys.size() > 0) {
                    finishEditing(cropColorRegion(this));
                }
                //clone 轨道
                viewsBean = viewsBean.clone();
                clearState();
                break;
        }
    }

    /**
     * 线条直线时 计算矩形四角
     *
     * @param x1 开始
     * @param y1 开始
     * @param x2 结束
     * @param y2 结束
     */
    private void layoutLine(int x1, int y1, int x2, int y2) {
        // The length is truncated to whole pixels. The unrotated rectangle runs along +x from the
        // start, padded by half the stroke width on each side to cover the caps, and each corner
        // is then turned about origin by the line angle. For start (100, 100), end (130, 140) and
        // strokeWidth 10: length 50, angle about 53.13°, x from 95 to 155 and y from 95 to 105
        // before rotation. Callers pass origin as the start, since rotateInto pivots on origin.
        int length = (int) Math.sqrt(Math.pow(x2 - x1, 2) + (Math.pow(y2 - y1, 2)));
        xs.clear();
        ys.clear();
        xs.add(x1);
        xs.add(x2);

        ys.add(y1);
        ys.add(y2);

        float lineAngle = angleDegrees(x1, y1, x2, y2);

        float fx1 = (float) x1 - strokeWidth / 2f;
        float fy1 = (float) y1 - strokeWidth / 2f;

        float fx2 = (float) x1 - strokeWidth / 2f;
        float fy2 = (float) y1 + strokeWidth / 2f;

        float fx3 = (float) x1 + strokeWidth / 2f + length;
        float fy3 = (float) y1 - strokeWidth / 2f;

        float fx4 = (float) x1 + strokeWidth / 2f + length;
        float fy4 = (float) y1 + strokeWidth / 2f;

        rotateInto(cornerTopLeft, fx1, fy1, lineAngle);
        rotateInto(cornerBottomLeft, fx2, fy2, lineAngle);
        rotateInto(cornerTopRight, fx3, fy3, lineAngle);
        rotateInto(cornerBottomRight, fx4, fy4, lineAngle);
    }

    //image轨道 直线时计算矩形四角
    private void layoutImageLine(int x1, int y1, int x2, int y2) {
        // Points are laid as a horizontal row from the start, spaced by tile widths, and the row
        // is turned toward the finger only when drawn, by rotating the canvas by angle about
        // origin. The corners span from the left edge of the first tile to length plus half the
        // last tile's width past the start, and they are rotated the same way so the crop matches
        // the drawing.
        int length = (int) Math.sqrt(Math.pow(x2 - x1, 2) + (Math.pow(y2 - y1, 2)));
        angle = 0;
        addSpacedPoints(x1, y1, length);
        angle = angleDegrees(x1, y1, x2, y2);
        int count = xs.size();
        float fx1 = (float) origin.x - tiles.get(0).width / 2f;
        float fy1 = (float) origin.y - tiles.get(0).height / 2f;

        float fx2 = (float) origin.x - tiles.get(0).width / 2f;
        float fy2 = (float) origin.y + tiles.get(0).height / 2f;

        float fx3 = (float) origin.x + tiles.get((count - 1) % tileCount).width / 2f;
        float fy3 = (float) origin.y - tiles.get((count - 1) % tileCount).height / 2f;

        float fx4 = (float) origin.x + tiles.get((count - 1) % tileCount).width / 2f + length;
        float fy4 = (float) origin.y + tiles.get((count - 1) % tileCount).height / 2f;

        rotateInto(cornerTopLeft, fx1, fy1, angle);
        rotateInto(cornerBottomLeft, fx2, fy2, angle);
        // fx3 gets length added here while fx4 already includes it, so both right corners share
        // one x before rotation.
        rotateInto(cornerTopRight, fx3 + length, fy3, angle);
        rotateInto(cornerBottomRight, fx4, fy4, angle);
    }

    //imageColor轨道
    private void layoutColorLine(int x1, int y1, int x2, int y2) {
        // Same geometry as layoutImageLine; the row and corners feed drawColorBrush and
        // cropColorRegion.
        int length = (int) Math.sqrt(Math.pow(x2 - x1, 2) + (Math.pow(y2 - y1, 2)));
        angle = 0;
        addSpacedPoints(x1, y1, length);
        angle = angleDegrees(x1, y1, x2, y2);
        int count = xs.size();
        float fx1 = (float) origin.x - tiles.get(0).width / 2f;
        float fy1 = (float) origin.y - tiles.get(0).height / 2f;
        float fx2 = (float) origin.x - tiles.get(0).width / 2f;
        float fy2 = (float) origin.y + tiles.get(0).height / 2f;
        float fx3 = (float) origin.x + tiles.get((count - 1) % tileCount).width / 2f;
        float fy3 = (float) origin.y - tiles.get((count - 1) % tileCount).height / 2f;
        float fx4 = (float) origin.x + tiles.get((count - 1) % tileCount).width / 2f + length;
        float fy4 = (float) origin.y + tiles.get((count - 1) % tileCount).height / 2f;
        rotateInto(cornerTopLeft, fx1, fy1, angle);
        rotateInto(cornerBottomLeft, fx2, fy2, angle);
        rotateInto(cornerTopRight, fx3 + length, fy3, angle);
        rotateInto(cornerBottomRight, fx4, fy4, angle);
    }

    /**
     * 按线位置计算轨道 ,只记录开始和结束坐标进行计算
     *
     * @param x1 开始
     * @param y1 开始
     * @param x2 结束
     * @param y2 结束
     */
    private void layoutTapeLine(int x1, int y1, int x2, int y2) {
        // lineLength is kept for drawTape, which fills exactly that many pixels from origin.
        // Unlike the line and image boxes, this rectangle starts at origin with no overhang and is
        // as tall as the first tile, centered on the line.
        double distance = Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2);
        lineLength = (int) Math.sqrt(distance);
        angle = 0;
        xs.clear();
        ys.clear();
        xs.add(x1);
        xs.add(x2);
        ys.add(y1);
        ys.add(y2);
        angle = angleDegrees(x1, y1, x2, y2);
        //获取旋转后真实图层大小
        float fx1 = (float) origin.x;
        float fy1 = (float) origin.y - tiles.get(0).height / 2f;

        float fx2 = (float) origin.x;
        float fy2 = (float) origin.y + tiles.get(0).height / 2f;

        float fx3 = (float) origin.x + lineLength;
        float fy3 = (float) origin.y - tiles.get(0).height / 2f;

        float fx4 = (float) origin.x + lineLength;
        float fy4 = (float) origin.y + tiles.get(0).height / 2f;
        rotateInto(cornerTopLeft, fx1, fy1, angle);
        rotateInto(cornerBottomLeft, fx2, fy2, angle);
        rotateInto(cornerTopRight, fx3, fy3, angle);
        rotateInto(cornerBottomRight, fx4, fy4, angle);
    }


    //贴图是否已缩放生成
    public boolean tilesBuilt = false;

    //绕原点旋转坐标
    private void rotateInto(IntPoint result, float px, float py, float angleDegrees) {
        // Applies a 2D rotation to (px, py) about origin; with y pointing down, a positive angle
        // turns clockwise on screen just as Canvas.rotate does, so the corners line up with the
        // rotated drawing. The result is truncated toward zero: origin (0, 0), point (10, 0) and
        // 90° give (0, 10).
        double cx = origin.x;
        double cy = origin.y;
        double dx = px - origin.x;
        double dy = py - origin.y;
        double rad = Math.PI * (double) angleDegrees / 180;
        double x = cx + dx * Math.cos(rad) - dy * Math.sin(rad);
        double y = cy + dx * Math.sin(rad) + dy * Math.cos(rad);
        result.set((int) x, (int) y);
    }

    /**
     * 组装 数据轨道  调整绘制方式
     */
    private void setupPoints() {
        //x y 坐标 array
        List<ConfigBean.ContentBean.BrushPoint> brushPoints = viewsBean.getBrushPoints();
        // Saved points are appended to whatever xs and ys already hold, with their coordinates
        // truncated to int; the bean's point list must not be null.
        for (int i = 0; i < brushPoints.size(); i++) {
            xs.add((int) brushPoints.get(i).getX());
            ys.add((int) brushPoints.get(i).getY());
        }
        //初始化 贴图 和 缩放
        if (bitmaps.size() > 0 && !tilesBuilt) {
            for (Bitmap bitmap : bitmaps) {
                Bitmap bit = scaleBitmap(bitmap, viewsBean.getBrushSize() * scale, viewsBean.getBrushSize() * scale);
                if (bit != null) {
                    tiles.add(new BrushTile(bit));
                }
            }
            tileCount = tiles.size();
            for (int i = 0; i < tileCount; i++) {
                if (i + 1 == tileCount) {
                    tileMidpoints.add((tiles.get(i).width + tiles.get(0).width) / 2f);
                } else {
                    tileMidpoints.add((tiles.get(i).width + tiles.get(i + 1).width) / 2f);
                }
            }
            tilesBuilt = true;
        }
        if ("image".equals(viewsBean.getBrushType())) {
            // A saved straight image stroke is a horizontal row of points, so the rectangle is
            // rebuilt from the row's span and rotated by the saved lineAngle instead of an angle
            // taken from the points. A row at x 100, 125, 160, 190 spans 90, giving a box from
            // half the first tile left of 100 to half the last tile right of 190.
            if (viewsBean.isStraightLine()) {
                // 处理画笔样式 直线悬挂物
                if (xs.size() > 1) {
                    touched = true;
                    // 记录矩形四角
                    float brushWidth = Collections.max(xs) - Collections.min(xs);
                    origin.set(xs.get(0), ys.get(0));
                    angle = viewsBean.getLineAngle();
                    int count = xs.size();
                    int fx1 = (int) (origin.x - tiles.get(0).width / 2f);
                    int fy1 = (int) (origin.y - tiles.get(0).height / 2f);

                    int fx2 = (int) (origin.x - tiles.get(0).width / 2f);
                    int fy2 = (int) (origin.y + tiles.get(0).height / 2f);

                    int fx3 = (int) (origin.x + tiles.get((count - 1) % tileCount).width / 2f + brushWidth);
                    int fy3 = (int) (origin.y - tiles.get((count - 1) % tileCount).height / 2f);

                    int fx4 = (int) (origin.x + tiles.get((count - 1) % tileCount).width / 2f + brushWidth);
                    int fy4 = (int) (origin.y + tiles.get((count - 1) % tileCount).height / 2f);
                    rotateInto(cornerTopLeft, fx1, fy1, angle);
                    rotateInto(cornerBottomLeft, fx2, fy2, angle);
                    rotateInto(cornerTopRight, fx3, fy3, angle);
                    rotateInto(cornerBottomRight, fx4, fy4, angle);
                }
            }
        } else if ("line".equals(viewsBean.getBrushType())) {
            // A saved straight line keeps its real end points, so layoutLine can rebuild the
            // corners from the first and last points.
            if (viewsBean.isStraightLine()) {
                // 处理画笔样式 直线
                if (xs.size() > 1) {
                    touched = true;
                    origin.set(xs.get(0), ys.get(0));
                    layoutLine(xs.get(0), ys.get(0), xs.get(xs.size() - 1), ys.get(ys.size() - 1));
                }
            } else {
                if (xs.size() > 0) {
                    origin.set(xs.get(0), ys.get(0));
                }
            }
        } else if ("tape".equals(viewsBean.getBrushType())) {
            if (viewsBean.isStraightLine()) {
                if (xs.size() > 1) {
                    touched = true;
                    // The tape length is the truncated distance between the first and last saved
                    // points, while the rotation comes from the saved lineAngle; the box matches
                    // layoutTapeLine's, with no overhang at the start.
                    lineLength = (int) Math.sqrt(Math.pow(xs.get(xs.size() - 1) - xs.get(0), 2)
                            + Math.pow(ys.get(ys.size() - 1) - ys.get(0), 2));
                    origin.set(xs.get(0), ys.get(0));
                    angle = viewsBean.getLineAngle();
                    int fx1 = origin.x;
                    int fy1 = (int) (origin.y - tiles.get(0).height / 2f);

                    int fx2 = origin.x;
                    int fy2 = (int) (origin.y + tiles.get(0).height / 2f);

                    int fx3 = origin.x + lineLength;
                    int fy3 = (int) (origin.y - tiles.get(0).height / 2f);

                    int fx4 = origin.x + lineLength;
                    int fy4 = (int) (origin.y + tiles.get(0).height / 2f);
                    rotateInto(cornerTopLeft, fx1, fy1, angle);
                    rotateInto(cornerBottomLeft, fx2, fy2, angle);
                    rotateInto(cornerTopRight, fx3, fy3, angle);
                    rotateInto(cornerBottomRight, fx4, fy4, angle);
                }
            }
        } else if ("imageColor".equals(viewsBean.getBrushType())) {
            if (viewsBean.isStraightLine()) {
                if (xs.size() > 1) {
                    touched = true;
                    // Same rebuild as for a straight image stroke, from the row's span and the
                    // saved angle.
                    float brushWidth = Collections.max(xs) - Collections.min(xs);
                    origin.set(xs.get(0), ys.get(0));
                    angle = viewsBean.getLineAngle();
                    int count = xs.size();
                    float fx1 = origin.x - tiles.get(0).width / 2f;
                    float fy1 = origin.y - tiles.get(0).height / 2f;
                    float fx2 = origin.x - tiles.get(0).width / 2f;
                    float fy2 = origin.y + tiles.get(0).height / 2f;
                    float fx3 = origin.x + tiles.get((count - 1) % tileCount).width / 2f;
                    float fy3 = origin.y - tiles.get((count - 1) % tileCount).height / 2f;
                    float fx4 = origin.x + tiles.get((count - 1) % tileCount).width / 2f + brushWidth;
                    float fy4 = origin.y + tiles.get((count - 1) % tileCount).height / 2f;
                    rotateInto(cornerTopLeft, fx1, fy1, angle);
                    rotateInto(cornerBottomLeft, fx2, fy2, angle);
                    rotateInto(cornerTopRight, fx3 + brushWidth, fy3, angle);
                    rotateInto(cornerBottomRight, fx4, fy4, angle);
                }
            }
        }
        //请求重绘
        postInvalidate();
        //布局完成后截取轨道并回调
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // callbackDone is set just below and never cleared in this class, so a restored
                // stroke is reported at most once over the view's life; when no listener is set,
                // the flag stays false and a later restore can still report.
                if (!callbackDone && listener != null && xs.size() > 0 && ys.size() > 0) {
                    if ("image".equals(viewsBean.getBrushType())) {
                        CropResult cropResult = cropImageRegion(BrushIntegerView.this);
                        if (cropResult.bitmap != null) {
                            listener.onEdited(BrushIntegerView.this, cropResult.bitmap, viewsBean, layoutReady);
                        } else {
                            listener.onEditedWithoutBitmap(BrushIntegerView.this);
                        }
                    } else if ("line".equals(viewsBean.getBrushType())) {
                        CropResult cropResult = cropLineRegion(BrushIntegerView.this);
                        if (cropResult.bitmap != null) {
                            Logger2.logError(cropResult.bitmap.getWidth() + "-----" + cropResult.bitmap.getHeight());
                            listener.onEdited(BrushIntegerView.this, cropResult.bitmap, viewsBean, layoutReady);
                        } else {
                            listener.onEditedWithoutBitmap(BrushIntegerView.this);
                        }
                    } else if ("tape".equals(viewsBean.getBrushType())) {
                        CropResult cropResult = cropTapeRegion(BrushIntegerView.this);
                        if (cropResult.bitmap != null) {
                            listener.onEdited(BrushIntegerView.this, cropResult.bitmap, viewsBean, layoutReady);
                        } else {
                            listener.onEditedWithoutBitmap(BrushIntegerView.this);
                        }
                    } else if ("imageColor".equals(viewsBean.getBrushType())) {
                        CropResult cropResult = cropColorRegion(BrushIntegerView.this);
                        if (cropResult.bitmap != null) {
                            listener.onEdited(BrushIntegerView.this, cropResult.bitmap, viewsBean, layoutReady);
                        } else {
                            listener.onEditedWithoutBitmap(BrushIntegerView.this);
                        }
                    }
                    //是否回调完成
                    callbackDone = true;
                    recycleTiles();
                }
                // clearState runs even when nothing was reported, so the points loaded by
                // setupPoints are dropped after the first layout either way.
                clearState();
            }
        });
    }

    //按贴图间距沿x方向生成点
    private void addSpacedPoints(int x1, int y1, int length) {
        // A zero length appends the start point to the current list without clearing it, and the
        // loop then adds nothing; any other length starts a fresh row.
        if (length != 0) {
            xs.clear();
            ys.clear();
        } else {
            xs.add(x1);
            ys.add(y1);
        }
        // Points step along x at height y1; the step after each point is the midpoint of the tile
        // drawn there, as in freehand strokes. The compound += narrows back to int on each step,
        // so a spacing of 25.5 advances by 25. Midpoints 25, 35, 30 over length 100 from x = 0
        // give x = 0, 25, 60, 90.
        for (int xx = x1; xx < x1 + length; xx += tileMidpoints.get((xs.size() - 1) % tileCount)) {
            xs.add(xx);
            ys.add(y1);
        }
    }

    //move or up 时重置状态
    private void clearState() {
        // Resets the per-stroke geometry but leaves lineLength, the tiles, the bean and
        // callbackDone alone. invalidate is used, so this must run on the UI thread.
        touched = false;
        origin.set(0, 0);
        xs.clear();
        ys.clear();
        angle = 0;
        cornerTopLeft.set(0, 0);
        cornerBottomLeft.set(0, 0);
        cornerTopRight.set(0, 0);
        cornerBottomRight.set(0, 0);
        invalidate();
    }

    //绘制图片
    private void drawImageBrush(Canvas canvas) {
        // In straight mode the canvas is rotated by angle about origin, turning the horizontal row
        // from addSpacedPoints toward the drag; freehand points are drawn where they were
        // recorded. Tiles cycle in order by i % tileCount.
        if (viewsBean.isStraightLine()) {
            // 处理画笔样式
            if (tiles.size() > 0) {
                canvas.save();
                canvas.rotate(angle, origin.x, origin.y);
                int count = xs.size();
                for (int i = 0; i < count; i++) {
                    BrushTile tile = tiles.get(i % tileCount);
                    Drawable dr = new BitmapDrawable(getResources(), tile.bitmap);
                    // Bounds center each tile on its point using integer halves, so an odd width
                    // loses a pixel: width 25 gives 12 on each side, 24 wide, and the drawable
                    // scales the bitmap into those bounds.
                    dr.setBounds(xs.get(i) - tile.width / 2, ys.get(i) - tile.height / 2,
                            xs.get(i) + tile.width / 2, ys.get(i) + tile.height / 2);
                    dr.draw(canvas);
                }
                canvas.restore();
            }
        } else {
            // 处理画笔样式
            if (tiles.size() > 0) {
                canvas.save();
                int count = xs.size();
                for (int i = 0; i < count; i++) {
                    BrushTile tile = tiles.get(i % tileCount);
                    Drawable dr = new BitmapDrawable(getResources(), tile.bitmap);
                    dr.setBounds(xs.get(i) - tile.width / 2, ys.get(i) - tile.height / 2,
                            xs.get(i) + tile.width / 2, ys.get(i) + tile.height / 2);
                    dr.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    //imageColor轨道
    public void setColor(String color) {
        // Null, empty or "#"-less values are ignored and the previous color kept. For imageColor
        // the matrix is rebuilt with the current lineAlpha; no redraw is requested, so the change
        // shows at the next draw.
        if (viewsBean != null && !TextUtils.isEmpty(color) && color.startsWith("#")) {
            viewsBean.setColor(color);
            if ("imageColor".equals(viewsBean.getBrushType())) {
                if (colorMatrix == null) {
                    colorMatrix = new ColorMatrix();
                }
                colorMatrix.reset();
                int r = Color.red(Color.parseColor(viewsBean.getColor()));
                int g = Color.green(Color.parseColor(viewsBean.getColor()));
                int b = Color.blue(Color.parseColor(viewsBean.getColor()));
                colorMatrix.set(new float[]{
                        0, 0, 0, 0, r,
                        0, 0, 0, 0, g,
                        0, 0, 0, 0, b,
                        0, 0, 0, 1, 0
                });

                if (viewsBean.getLineAlpha() != 0) {
                    if (alphaMatrix == null) {
                        alphaMatrix = new ColorMatrix();
                    }
                    alphaMatrix.reset();
                    alphaMatrix.setScale(1, 1, 1, viewsBean.getLineAlpha());
                    colorMatrix.postConcat(alphaMatrix);
                }
            }
        }
    }

    //imageColor轨道
    private void drawColorBrush(Canvas canvas) {
        // Same placement as drawImageBrush, with each tile drawn through a ColorMatrixColorFilter
        // built from colorMatrix, so changes from setColor and setLineAlpha apply from the next
        // draw.
        if (tiles.size() > 0) {
            if (viewsBean.isStraightLine()) {
                // 处理画笔样式
                canvas.save();
                canvas.rotate(angle, origin.x, origin.y);
                int count = xs.size();
                for (int i = 0; i < count; i++) {
                    BrushTile tile = tiles.get(i % tileCount);
                    Drawable dr = new BitmapDrawable(getResources(), tile.bitmap);
                    dr.setBounds(xs.get(i) - tile.width / 2, ys.get(i) - tile.height / 2,
                            xs.get(i) + tile.width / 2, ys.get(i) + tile.height / 2);
                    dr.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    dr.draw(canvas);
                }
                canvas.restore();
            } else {
                canvas.save();
                int count = xs.size();
                for (int i = 0; i < count; i++) {
                    BrushTile tile = tiles.get(i % tileCount);
                    Drawable dr = new BitmapDrawable(getResources(), tile.bitmap);
                    dr.setBounds(xs.get(i) - tile.width / 2, ys.get(i) - tile.height / 2,
                            xs.get(i) + tile.width / 2, ys.get(i) + tile.height / 2);
                    dr.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    dr.draw(canvas);
                }
                canvas.restore();
            }
        }
    }


    //水管
    private void drawTape(Canvas canvas) {
        // Nothing is drawn when no tile exists or before a move has filled xs.
        if (tiles.size() > 0) {
            if (xs.size() > 0 && ys.size() > 0) {
                // current refers to origin itself and is not a copy.
                IntPoint current = origin;
                canvas.save();
                canvas.rotate(angle, current.x, current.y);
                BrushTile tile = tiles.get(0);
                //整张贴图的个数
                int count = lineLength / tile.width;
                for (int i = 0; i < count; i++) {
                    Drawable dr = new BitmapDrawable(getResources(), tile.bitmap);
                    int left = (i * tile.width) + current.x;
                    int top = -tile.height / 2 + current.y;
                    int right = left + tile.width;
                    int bottom = tile.height / 2 + current.y;
                    dr.setBounds(left, top, right, bottom);
                    dr.draw(canvas);
                }
                //剩余长度截取贴图绘制
                int mod = lineLength % tile.width;
                if (mod >= 1) {
                    Bitmap bit = Bitmap.createBitmap(tile.bitmap, 0, 0, mod, tile.height);
                    Drawable dr = new BitmapDrawable(getResources(), bit);
                    int left = count * tile.width + current.x;
                    int top = -tile.height / 2 + current.y;
                    int right = left + mod;
                    int bottom = tile.height / 2 + current.y;
                    dr.setBounds(left, top, right, bottom);
                    dr.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    //绘制轨道完成  自定义配置
    private void finishEditing(CropResult cropResult) {
        //回调
        List<ConfigBean.ContentBean.BrushPoint> brushPoints = new ArrayList<>();
        // Copies the current points into the bean; for straight image and color strokes these are
        // the unrotated row, and the rotation is stored separately as lineAngle so setupPoints can
        // rebuild the stroke.
        int count = xs.size();
        for (int i = 0; i < count; i++) {
            brushPoints.add(new ConfigBean.ContentBean.BrushPoint(xs.get(i), ys.get(i)));
        }
        viewsBean.setBrushPoints(brushPoints);
        // 单位  像素 记录中心点 width height
        viewsBean.setCenter_x(cropResult.centerX);
        viewsBean.setCenter_y(cropResult.centerY);
        // Center and size are in this view's pixels and come from the clamped crop box, matching
        // the bitmap when one was cut.
        viewsBean.setWidth(cropResult.width);
        viewsBean.setHeight(cropResult.height);
        viewsBean.setLineAngle(angle);
        if (cropResult.bitmap != null) {
            // listener is not checked for null here; each caller checks it before calling.
            listener.onEdited(this, cropResult.bitmap, viewsBean, layoutReady);
        } else {
            listener.onEditedWithoutBitmap(this);
        }
    }

    /**
     * 回收缩放后的贴图
     */
    public void recycleTiles() {
        // Recycles each scaled tile bitmap that is not yet recycled but keeps the BrushTile
        // entries and the tilesBuilt flag; callers that rebuild clear the lists themselves.
        if (tiles.size() > 0) {
            for (BrushTile tile : tiles) {
                if (!tile.bitmap.isRecycled()) {
                    tile.bitmap.recycle();
                    System.gc();
                }
            }
        }
    }

    /**
     * Scale bitmap
     *
     * @param bitmap  位图
     * @param toWidth 宽度缩放比例
     * @param toHeigh 高度缩放比例
     * @return result
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float toWidth, float toHeigh) {
        // The arguments are factors that multiply the source size, not target sizes: a 100 × 80
        // source with factor 0.6 yields about 60 × 48, filtered. An exception is printed and null
        // returned, and callers then skip that tile.
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // 取得想要缩放的 matrix 参数
            Matrix matrix = new Matrix();
            matrix.postScale(toWidth, toHeigh);
            // 得到新的图片
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 截取图片轨道
     */
    private CropResult cropImageRegion(View view) {

        // A straight stroke that has moved is cropped to the axis-aligned bounding box of its four
        // rotated corners; otherwise the box comes from the point extents padded by tile size.
        if (viewsBean.isStraightLine() && touched) {

            List<Integer> xForStrokeLine = new ArrayList<>();
            List<Integer> yForStrokeLine = new ArrayList<>();

            xForStrokeLine.add(cornerTopLeft.x);
            xForStrokeLine.add(cornerBottomLeft.x);
            xForStrokeLine.add(cornerTopRight.x);
            xForStrokeLine.add(cornerBottomRight.x);

            yForStrokeLine.add(cornerTopLeft.y);
            yForStrokeLine.add(cornerBottomLeft.y);
            yForStrokeLine.add(cornerTopRight.y);
            yForStrokeLine.add(cornerBottomRight.y);

            int left = Collections.min(xForStrokeLine);
            int top = Collections.min(yForStrokeLine);
            int right = Collections.max(xForStrokeLine);
            int bottom = Collections.max(yForStrokeLine);

            int width = right - left;
            int height = bottom - top;

            // The near edges are clamped to 0 and the width and height then trimmed to end at the
            // view's right and bottom edges, because Bitmap.createBitmap throws when the region
            // leaves the source.
            left = left <= 0 ? 0 : left;
            top = top <= 0 ? 0 : top;

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            if (left + width > viewWidth) {
                width = viewWidth - left;
            }

            if (top + height > viewHeight) {
                height = viewHeight - top;
            }

            // A box with no positive width or height, for example one lying wholly outside the
            // view, gives a result without a bitmap, and the caller reports onEditedWithoutBitmap.
            if (width > 0 && height > 0) {
                Bitmap src = captureView(view, viewWidth, viewHeight);
                Bitmap bitmap = Bitmap.createBitmap(src, left, top, width, height);
                return new CropResult(bitmap, left + width / 2, top + height / 2, width, height);
            }
            return new CropResult(left + width / 2, top + height / 2, width, height);

        } else {
            float minX = Collections.min(xs);
            float minY = Collections.min(ys);
            // Left and top are the smallest coordinates minus half of the first tile, clamped at
            // 0; the width spans the points plus half the first and half the last tile. For x from
            // 100 to 190 with a first tile 20 wide and a last tile 30 wide: left 90, width 90 + 10
            // + 15 = 115. The height adds the full first tile height.
            int left = minX - tiles.get(0).width / 2 >= 0 ? (int) minX - tiles.get(0).width / 2 : 0;
            int top = minY - tiles.get(0).height / 2 >= 0 ? (int) minY - tiles.get(0).height / 2 : 0;
            int width = (int) Collections.max(xs) - (int) Collections.min(xs) + tiles.get(0).width / 2 + tiles.get((xs.size() - 1) % tileCount).width / 2;
            int height = (int) Collections.max(ys) - (int) Collections.min(ys) + tiles.get(0).height;

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            float dstLeft = minX - tiles.get(0).width / 2f;
            float dstTop = minY - tiles.get(0).height / 2f;
            // When the padding runs past the left or top edge, the size shrinks by the overshoot
            // so the far edge stays put: minX 5 with a 20-pixel tile gives dstLeft -5, left 0 and
            // a width 5 smaller.
            if (dstLeft < 0) {
                width = (int) (width + dstLeft);
            }

            if (dstTop < 0) {
                height = (int) (height + dstTop);
            }

            if (left + width > viewWidth) {
                width = viewWidth - left;
            }

            if (top + height > viewHeight) {
                height = viewHeight - top;
            }

            if (width > 0 && height > 0) {
                Bitmap src = captureView(view, viewWidth, viewHeight);
                Bitmap bitmap = Bitmap.createBitmap(src, left, top, width, height);
                return new CropResult(bitmap, left + width / 2, top + height / 2, width, height);
            }
            return new CropResult(left + width / 2, top + height / 2, width, height);
        }
    }

    /**
     * 截取水管轨道
     */
    private CropResult cropTapeRegion(View view) {
        // Tape is cropped from its corners in either mode; with the corners still at (0, 0) the
        // box is empty and no bitmap is cut.
        List<Integer> xForStrokeLine = new ArrayList<>();
        List<Integer> yForStrokeLine = new ArrayList<>();

        xForStrokeLine.add(cornerTopLeft.x);
        xForStrokeLine.add(cornerBottomLeft.x);
        xForStrokeLine.add(cornerTopRight.x);
        xForStrokeLine.add(cornerBottomRight.x);

        yForStrokeLine.add(cornerTopLeft.y);
        yForStrokeLine.add(cornerBottomLeft.y);
        yForStrokeLine.add(cornerTopRight.y);
        yForStrokeLine.add(cornerBottomRight.y);

        int left = Collections.min(xForStrokeLine);
        int top = Collections.min(yForStrokeLine);
        int right = Collections.max(xForStrokeLine);
        int bottom = Collections.max(yForStrokeLine);

        int width = right - left;
        int height = bottom - top;

        left = left <= 0 ? 0 : left;
        top = top <= 0 ? 0 : top;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (left + width > viewWidth) {
            width = viewWidth - left;
        }

        if (top + height > viewHeight) {
            height = viewHeight - top;
        }

        if (width > 0 && height > 0) {
            Bitmap src = captureView(view, viewWidth, viewHeight);
            Bitmap bitmap = Bitmap.createBitmap(src, left, top, width, height);
            return new CropResult(bitmap, left + width / 2, top + height / 2, width, height);
        }
        return new CropResult(left + width / 2, top + height / 2, width, height);
    }

    /**
     * 截取线条轨道
     */
    private CropResult cropLineRegion(View view) {

        if (viewsBean.isStraightLine() && touched) {
            List<Integer> xForStrokeLine = new ArrayList<>();
            List<Integer> yForStrokeLine = new ArrayList<>();

            xForStrokeLine.add(cornerTopLeft.x);
            xForStrokeLine.add(cornerBottomLeft.x);
            xForStrokeLine.add(cornerTopRight.x);
            xForStrokeLine.add(cornerBottomRight.x);

            yForStrokeLine.add(cornerTopLeft.y);
            yForStrokeLine.add(cornerBottomLeft.y);
            yForStrokeLine.add(cornerTopRight.y);
            yForStrokeLine.add(cornerBottomRight.y);

            int left = Collections.min(xForStrokeLine);
            int top = Collections.min(yForStrokeLine);
            int right = Collections.max(xForStrokeLine);
            int bottom = Collections.max(yForStrokeLine);

            int width = right - left;
            int height = bottom - top;

            left = left <= 0 ? 0 : left;
            top = top <= 0 ? 0 : top;

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            if (left + width > viewWidth) {
                width = viewWidth - left;
            }

            if (top + height > viewHeight) {
                height = viewHeight - top;
            }

            if (width > 0 && height > 0) {
                Bitmap src = captureView(view, viewWidth, viewHeight);
                Bitmap bitmap = Bitmap.createBitmap(src, left, top, width, height);
                return new CropResult(bitmap, left + width / 2, top + height / 2, width, height);
            }
            return new CropResult(left + width / 2, top + height / 2, width, height);
        } else {
            float minX = Collections.min(xs);
            float minY = Collections.min(ys);
            // Freehand line bounds pad the points by half the stroke width on the near sides and
            // by the full width in total: points from x 50 to 150 with strokeWidth 10 give left 45
            // and width 110.
            int left = minX - strokeWidth / 2 >= 0 ? (int) minX - strokeWidth / 2 : 0;
            int top = minY - strokeWidth / 2 >= 0 ? (int) minY - strokeWidth / 2 : 0;
            int width = (int) Collections.max(xs) - (int) Collections.min(xs) + strokeWidth;
            int height = (int) Collections.max(ys) - (int) Collections.min(ys) + strokeWidth;

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            float dstLeft = minX - strokeWidth / 2f;
            float dstTop = minY - strokeWidth / 2f;
            if (dstLeft < 0) {
                width = (int) (width + dstLeft);
            }

            if (dstTop < 0) {
                height = (int) (height + dstTop);
            }

            if (left + width > viewWidth) {
                width = viewWidth - left;
            }

            if (top + height > viewHeight) {
                height = viewHeight - top;
            }

            if (width > 0 && height > 0) {
                Bitmap src = captureView(view, viewWidth, viewHeight);
                Bitmap bitmap = Bitmap.createBitmap(src, left, top, width, height);
                return new CropResult(bitmap, left + width / 2, top + height / 2, width, height);
            }
            return new CropResult(left + width / 2, top + height / 2, width, height);

        }
    }


    /**
     * 截取imageColor轨道
     */
    private CropResult cropColorRegion(View view) {

        if (viewsBean.isStraightLine() && touched) {
            List<Integer> xForStrokeLine = new ArrayList<>();
            List<Integer> yForStrokeLine = new ArrayList<>();

            xForStrokeLine.add(cornerTopLeft.x);
            xForStrokeLine.add(cornerBottomLeft.x);
            xForStrokeLine.add(cornerTopRight.x);
            xForStrokeLine.add(cornerBottomRight.x);

            yForStrokeLine.add(cornerTopLeft.y);
            yForStrokeLine.add(cornerBottomLeft.y);
            yForStrokeLine.add(cornerTopRight.y);
            yForStrokeLine.add(cornerBottomRight.y);

            int left = Collections.min(xForStrokeLine);
            int top = Collections.min(yForStrokeLine);
            int right = Collections.max(xForStrokeLine);
            int bottom = Collections.max(yForStrokeLine);

            int width = right - left;
            int height = bottom - top;

            left = left <= 0 ? 0 : left;
            top = top <= 0 ? 0 : top;

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            if (left + width > viewWidth) {
                width = viewWidth - left;
            }

            if (top + height > viewHeight) {
                height = viewHeight - top;
            }

            if (width > 0 && height > 0) {
                Bitmap src = captureView(view, viewWidth, viewHeight);
                Bitmap bitmap = Bitmap.createBitmap(src, left, top, width, height);
                return new CropResult(bitmap, left + width / 2, top + height / 2, width, height);
            }
            return new CropResult(left + width / 2, top + height / 2, width, height);
        } else {
            float minX = Collections.min(xs);
            float minY = Collections.min(ys);
            // Same padding rule as the freehand case of cropImageRegion, with the clamp test done
            // on float halves.
            int left = minX - tiles.get(0).width / 2f >= 0 ? (int) minX - tiles.get(0).width / 2 : 0;
            int top = minY - tiles.get(0).height / 2f >= 0 ? (int) minY - tiles.get(0).height / 2 : 0;
            int width = (int) Collections.max(xs) - (int) Collections.min(xs) + tiles.get(0).width / 2 + tiles.get((xs.size() - 1) % tileCount).width / 2;
            int height = (int) Collections.max(ys) - (int) Collections.min(ys) + tiles.get(0).height;

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            float dstLeft = minX - tiles.get(0).width / 2f;
            float dstTop = minY - tiles.get(0).height / 2f;
            if (dstLeft < 0) {
                width = (int) (width + dstLeft);
            }

            if (dstTop < 0) {
                height = (int) (height + dstTop);
            }

            if (left + width > viewWidth) {
                width = viewWidth - left;
            }

            if (top + height > viewHeight) {
                height = viewHeight - top;
            }

            if (width > 0 && height > 0) {
                Bitmap src = captureView(view, viewWidth, viewHeight);
                Bitmap bitmap = Bitmap.createBitmap(src, left, top, width, height);
                return new CropResult(bitmap, left + width / 2, top + height / 2, width, height);
            }
            return new CropResult(left + width / 2, top + height / 2, width, height);
        }
    }


    /**
     * Capture the view
     *
     * @param view   视图
     * @param width  宽度
     * @param height 高度
     * @return result
     */
    private Bitmap captureView(View view, int width, int height) {
        // Renders the whole view through draw into a new full-size ARGB_8888 bitmap, so the stroke
        // state must still be in place, and each caller crops before clearState. Callers reach
        // this only with a positive crop inside the view, which means both view dimensions are
        // positive.
        Bitmap captureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        captureBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(captureBitmap);
        view.draw(canvas);
        return captureBitmap;
    }

    /**
     * Cropping results
     * 截取结果
     */
    public static class CropResult {
        /**
         * bitmap stays null when the four-argument constructor is used, which marks an empty crop;
         * centerX and centerY are left + width / 2 and top + height / 2 in whole pixels.
         */
        public Bitmap bitmap;
        public int centerX;
        public int centerY;
        public int width;
        public int height;

        public CropResult(int centerX, int centerY, int width, int height) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.height = height;
        }

        public CropResult(Bitmap bitmap, int centerX, int centerY, int width, int height) {
            this.bitmap = bitmap;
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.height = height;
        }
    }
}
