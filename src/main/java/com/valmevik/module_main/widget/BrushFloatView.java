/*
 * Draws one brush stroke on a transparent view in one of four styles, chosen by viewData's brush
 * type: bitmap stamps ("image"), a stroked path ("line"), one bitmap tiled along a segment
 * ("tape"), and stamps recolored through a color matrix ("imageColor"). A bind method stores the
 * stroke settings and source bitmaps. Scaled stamps and their spacings are built lazily, either on
 * the first touch or, for read-only views, in prepareBrush. Touch handlers fill the shared
 * pointXs/pointYs lists, and for straight strokes also the angle and four rotated corners, then
 * invalidate so onDraw renders them. On finger up, or once after layout for read-only views, the
 * stroke's area is rendered to a bitmap, cropped, written back into viewData and handed to
 * OnActionUpListener before the state is reset.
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
 * Expects bindView or bindViewWithBitmaps to be called before the view is drawn or touched,
 * because onDraw and onTouchEvent read viewData's brush type directly.
 */
public class BrushFloatView extends View {

    /**
     * Unscaled source bitmaps copied in by bindViewWithBitmaps; onTouchEvent and prepareBrush
     * scale each one into brushBitmaps, and the draw methods only use the scaled copies.
     */
    public List<Bitmap> bitmaps;
    /**
     * Scaled stamps drawn in order: the stamp for point i is brushBitmaps.get(i % bitmapCount), so
     * several bitmaps repeat as a cycle along the stroke.
     */
    public List<BrushBitmap> brushBitmaps;
    /**
     * spacings.get(i) is the center-to-center gap after stamp i. It is the mean of that stamp's
     * width and the next stamp's width, wrapping from the last back to the first, so neighbouring
     * stamps meet edge to edge.
     */
    public List<Float> spacings;
    /**
     * Number of stamps that scaled without error, used as the modulus for stamp and spacing
     * lookups; image and imageColor strokes need it non-zero, because a modulus of zero throws
     * ArithmeticException.
     */
    public int bitmapCount = 0;
    public Paint paint;
    public Path path;
    public ConfigBean.ContentBean.ViewsBean viewData;
    /**
     * Stroke width in pixels for "line" brushes: line_width × brushSize × scale truncated to a
     * whole number and raised to at least 1. It is also the padding used when cropping a freehand
     * line.
     */
    public float lineWidth;
    /**
     * False until the stamps and spacings match the current brush size; setBrushSize and
     * bindViewWithBitmaps clear it so the next preparation rebuilds them.
     */
    public boolean bitmapsPrepared = false;
    /**
     * pointXs and pointYs are parallel lists where index i is one stamp center or path vertex;
     * every method that fills them adds to both together, so their sizes stay equal.
     */
    public List<Float> pointXs = new ArrayList<>();
    public List<Float> pointYs = new ArrayList<>();
    /**
     * Start of the current stroke and the pivot for canvas rotation and placeCorner. In freehand
     * image and imageColor strokes it instead follows the last point added, which the spacing
     * threshold measures from.
     */
    public FloatPoint touchPoint;
    /**
     * Corners of the straight stroke's rectangle after rotation by angle about touchPoint; the
     * capture methods crop to the bounding box of these four points.
     */
    public FloatPoint cornerTopLeft;
    public FloatPoint cornerBottomLeft;
    public FloatPoint cornerTopRight;
    public FloatPoint cornerBottomRight;
    /**
     * Recolor filter for imageColor stamps, rebuilt by bindViewWithBitmaps, setLineAlpha and
     * setColor; alphaMatrix holds the alpha scaling that is post-concatenated into it.
     */
    public ColorMatrix colorMatrix;
    public ColorMatrix alphaMatrix;
    /**
     * Set by any ACTION_MOVE. For straight strokes, the image, imageColor and line captures use
     * the corner box only when this is true, and tape strokes report on finger up only if the
     * finger moved.
     */
    public boolean moved = false;
    /**
     * Straight-stroke rotation in degrees from computeAngle; it is saved into viewData as
     * lineAngle and read back from there in read-only mode.
     */
    public float angle;
    /**
     * Tape length in pixels between the stroke's two end points. Only the tape code writes this
     * field, and drawTape reads it; the image helpers use a local of the same name.
     */
    public float length;
    /**
     * Fallback used when viewData's color is empty or does not start with '#', so that
     * Color.parseColor receives a hex string.
     */
    public String defaultColor = "#787878";
    /**
     * When true, touches are ignored once stamp preparation has run, and prepareBrush restores the
     * saved stroke instead.
     */
    public boolean readOnly = false;
    /**
     * Set after the one read-only capture in the layout callback, so a later callback does not
     * report the stroke again.
     */
    public boolean laidOut = false;
    /**
     * Display scale multiplied into stamp size, line width and dash lengths.
     */
    public float scale = 1.0f;
    public OnActionUpListener actionUpListener;

    public BrushFloatView(Context context) {
        this(context, null);
    }

    public BrushFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once and every list, paint, path, point and matrix
     * field is non-null afterwards.
     */
    public BrushFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bitmaps = new ArrayList<>();
        brushBitmaps = new ArrayList<>();
        spacings = new ArrayList<>();
        paint = new Paint();
        path = new Path();
        touchPoint = new FloatPoint(0, 0);
        cornerTopLeft = new FloatPoint(0, 0);
        cornerBottomLeft = new FloatPoint(0, 0);
        cornerTopRight = new FloatPoint(0, 0);
        cornerBottomRight = new FloatPoint(0, 0);
        colorMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
    }

    public void setOnActionUpListener(OnActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    /**
     * Stops the parent from intercepting the gesture, so a scrolling container cannot take over a
     * drag that is drawing a stroke. Because it runs for each event, the view needs a parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * When the view leaves its window, recycleBitmaps frees the scaled stamps; a later bind clears
     * bitmapsPrepared so they are rebuilt.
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
        recycleBitmaps();
    }

    /**
     * Dispatches on viewData's brush type, and any other type draws nothing. The capture methods
     * also run this through View.draw on an offscreen canvas, so what it draws is exactly what
     * ends up in the reported bitmap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if ("image".equals(viewData.getBrushType())) {

            drawImage(canvas);
        } else if ("line".equals(viewData.getBrushType())) {

            drawLine(canvas);
        } else if ("tape".equals(viewData.getBrushType())) {

            drawTape(canvas);
        } else if ("imageColor".equals(viewData.getBrushType())) {

            drawImageColor(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lazy stamp preparation. It runs on the first event after bindViewWithBitmaps or
        // setBrushSize, before the readOnly check, so it also runs for read-only views.
        if (bitmaps.size() > 0 && !bitmapsPrepared) {

            // Frees stamps built for an earlier brush size before the lists are cleared and
            // refilled.
            recycleBitmaps();
            brushBitmaps.clear();
            spacings.clear();
            for (Bitmap bitmap : bitmaps) {
                // Both axes use brushSize × scale, so a 100×50 source with brushSize 0.4 and scale
                // 2 becomes an 80×40 stamp. A failed scale returns null and is skipped, so
                // bitmapCount counts only successes.
                Bitmap scaledBitmap = scaleBitmap(bitmap, viewData.getBrushSize() * scale, viewData.getBrushSize() * scale);
                if (scaledBitmap != null) {
                    BrushBitmap brushBitmap = new BrushBitmap(scaledBitmap);
                    brushBitmaps.add(brushBitmap);
                }
            }
            bitmapCount = brushBitmaps.size();
            // Example: stamp widths 40, 60 and 20 give spacings 50, 40 and 30, where the last
            // value pairs width 20 with the first width 40.
            for (int i = 0; i < bitmapCount; i++) {
                if (i + 1 == bitmapCount) {
                    spacings.add((brushBitmaps.get(i).width + brushBitmaps.get(0).width) / 2f);
                } else {
                    spacings.add((brushBitmaps.get(i).width + brushBitmaps.get(i + 1).width) / 2f);
                }
            }
            bitmapsPrepared = true;
        }
        // For read-only views, returning false on ACTION_DOWN lets the touch fall through, and the
        // rest of that gesture is not delivered here.
        if (readOnly) return false;
        if ("image".equals(viewData.getBrushType())) {
            handleImageTouch(event);
        } else if ("line".equals(viewData.getBrushType())) {
            handleLineTouch(event);
        } else if ("tape".equals(viewData.getBrushType())) {
            handleTapeTouch(event);
        } else if ("imageColor".equals(viewData.getBrushType())) {
            handleImageColorTouch(event);
        }
        // Returning true keeps MOVE and UP events coming to this view for the rest of the gesture.
        return true;
    }

    /**
     * Recycles each scaled stamp that is not yet recycled. The BrushBitmap entries stay in the
     * list; onTouchEvent and bindViewWithBitmaps clear it right after calling this.
     */
    public void recycleBitmaps() {
        if (brushBitmaps.size() > 0) {
            for (BrushBitmap brushBitmap : brushBitmaps) {
                if (!brushBitmap.bitmap.isRecycled()) {
                    brushBitmap.bitmap.recycle();
                    System.gc();
                }
            }
        }

    }


    /**
     * Same flow as handleImageTouch. Only the capture differs, and drawing goes through
     * drawImageColor, which tints each stamp.
     */
    private void handleImageColorTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                // A new stroke starts with the touch point as its first stamp center and as the
                // spacing reference.
                touchPoint.set(event.getX(), event.getY());
                pointXs.add(touchPoint.x);
                pointYs.add(touchPoint.y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // Straight mode rebuilds the whole row of stamps from the down point on each move
                // instead of adding to it.
                if (viewData.isStraightLine()) {
                    updateImageColorLine(touchPoint.x, touchPoint.y, event.getX(), event.getY());
                    invalidate();
                } else {
                    // Freehand mode adds a stamp only after the finger passes the spacing after
                    // the last stamp horizontally, or the first stamp's height vertically.
                    // Example: with spacing 50 and height 40, moving 30 px right and 10 px down
                    // adds nothing, while 51 px right adds a point.
                    if (Math.abs(event.getX() - touchPoint.x) > spacings.get((pointXs.size() - 1) % bitmapCount)
                            || Math.abs(event.getY() - touchPoint.y) > brushBitmaps.get(0).height) {
                        touchPoint.set(event.getX(), event.getY());
                        pointXs.add(touchPoint.x);
                        pointYs.add(touchPoint.y);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Capture draws the view with pointXs and the corners, so it must run before
                // resetState; without a listener nothing is captured and viewData is not written.
                if (actionUpListener != null && pointXs.size() > 0 && pointYs.size() > 0) {
                    Bounds bounds = captureImageColor(this);
                    notifyActionUp(bounds);
                }
                // The bound object was just handed to the listener, so the field is replaced with
                // what clone() returns; the next stroke and the setters then work on that returned
                // object.
                viewData = viewData.clone();
                resetState();
                break;
        }
    }

    /**
     * Clears the stroke so the next onDraw paints nothing. Brush settings, stamps, length and the
     * listener are kept.
     */
    private void resetState() {
        moved = false;
        touchPoint.set(0, 0);
        pointXs.clear();
        pointYs.clear();
        angle = 0;
        cornerTopLeft.set(0, 0);
        cornerBottomLeft.set(0, 0);
        cornerTopRight.set(0, 0);
        cornerBottomRight.set(0, 0);
        invalidate();
    }

    /**
     * Image stamping: down starts a new point list, move either rebuilds a straight row or adds
     * freehand stamps, and up captures and reports the stroke.
     */
    private void handleImageTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                touchPoint.set(event.getX(), event.getY());
                pointXs.add(touchPoint.x);
                pointYs.add(touchPoint.y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (viewData.isStraightLine()) {
                    // updateImageLine also sets angle and the corners that captureImage uses once
                    // moved is true.
                    updateImageLine(touchPoint.x, touchPoint.y, event.getX(), event.getY());
                    invalidate();
                } else {
                    // The spacing index is that of the last stamp added, matching how drawImage
                    // picks stamp i % bitmapCount for each point.
                    if (Math.abs(event.getX() - touchPoint.x) > spacings.get((pointXs.size() - 1) % bitmapCount)
                            || Math.abs(event.getY() - touchPoint.y) > brushBitmaps.get(0).height) {
                        touchPoint.set(event.getX(), event.getY());
                        pointXs.add(touchPoint.x);
                        pointYs.add(touchPoint.y);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without movement leaves one point, which captureImage handles in its
                // freehand branch because moved stays false.
                if (actionUpListener != null && pointXs.size() > 0 && pointYs.size() > 0) {
                    Bounds bounds = captureImage(this);
                    notifyActionUp(bounds);
                }
                viewData = viewData.clone();
                resetState();
                break;
        }
    }

    /**
     * Line drawing: freehand mode adds every move sample as a path vertex with no distance
     * threshold, and straight mode keeps only the start and the current point.
     */
    private void handleLineTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointXs.clear();
                pointYs.clear();
                touchPoint.set(event.getX(), event.getY());
                pointXs.add(touchPoint.x);
                pointYs.add(touchPoint.y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (viewData.isStraightLine()) {
                    // touchPoint is still the down point here, and updateLineStraight uses it as
                    // the rectangle's origin.
                    updateLineStraight(touchPoint.x, touchPoint.y, event.getX(), event.getY());
                    invalidate();
                } else {
                    pointXs.add(event.getX());
                    pointYs.add(event.getY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (actionUpListener != null && pointXs.size() > 0 && pointYs.size() > 0) {
                    Bounds bounds = captureLine(this);
                    notifyActionUp(bounds);
                }
                viewData = viewData.clone();
                resetState();
                break;
        }
    }

    /**
     * Tape is always straight. Down only records the anchor, each move recomputes length, angle
     * and corners, and up reports only if the finger moved.
     */
    private void handleTapeTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                updateTapeLine(touchPoint.x, touchPoint.y, event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Because of the moved check, a tap reports nothing; by this point updateTapeLine
                // has left exactly the start and end in pointXs.
                if (actionUpListener != null && pointXs.size() > 0 && pointYs.size() > 0 && moved) {
                    Bounds bounds = captureTape(this);
                    notifyActionUp(bounds);
                }
                viewData = viewData.clone();
                resetState();
                break;
        }
    }

    /**
     * Writes the finished stroke into viewData (points, center and size of the crop, and angle),
     * then calls onBitmapReady if a crop was made or onActionUp if the area was empty. It requires
     * a non-null actionUpListener, which each caller checks first.
     */
    private void notifyActionUp(Bounds bounds) {
        List<ConfigBean.ContentBean.BrushPoint> points = new ArrayList<>();
        for (int i = 0, size = pointXs.size(); i < size; i++) {
            points.add(new ConfigBean.ContentBean.BrushPoint(pointXs.get(i), pointYs.get(i)));
        }
        viewData.setBrushPoints(points);
        // Center and size come from the clamped crop rectangle in view pixels, not from the raw
        // extent of the stroke.
        viewData.setCenter_x(bounds.centerX);
        viewData.setCenter_y(bounds.centerY);
        viewData.setWidth(bounds.width);
        viewData.setHeight(bounds.height);
        // The line handlers do not write the angle field, so for line strokes this is normally the
        // 0 left by resetState.
        viewData.setLineAngle(angle);
        if (bounds.bitmap != null) {
            actionUpListener.onBitmapReady(this, bounds.bitmap, viewData, readOnly);
        } else {
            actionUpListener.onActionUp(this);
        }
    }

    /**
     * Returns a new bitmap scaled by the two factors with filtering, or null if creation throws;
     * the source bitmap is not modified.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the imageColor straight row and its rotated rectangle using the same geometry as
     * updateImageLine.
     */
    private void updateImageColorLine(float startX, float startY, float toX, float toY) {
        float length = (float) Math.sqrt(Math.pow(toX - startX, 2) + Math.pow(toY - startY, 2));
        angle = 0f;
        addSpacedPoints(startX, startY, length);
        angle = computeAngle(startX, startY, toX, toY);
        int lastIndex = pointXs.size() - 1;
        float left = touchPoint.x - brushBitmaps.get(0).width / 2f;
        float top = touchPoint.y - brushBitmaps.get(0).height / 2f;
        float leftTop_x = touchPoint.x - brushBitmaps.get(0).width / 2f;
        float leftTop_y = touchPoint.y + brushBitmaps.get(0).height / 2f;
        float rightTop_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + length;
        float rightTop_y = touchPoint.y - brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
        float rightBottom_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + length;
        float rightBottom_y = touchPoint.y + brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
        placeCorner(cornerTopLeft, left, top, angle);
        placeCorner(cornerBottomLeft, leftTop_x, leftTop_y, angle);
        placeCorner(cornerTopRight, rightTop_x, rightTop_y, angle);
        placeCorner(cornerBottomRight, rightBottom_x, rightBottom_y, angle);
    }

    /**
     * Builds the tape rectangle. It starts exactly at the anchor with no half-stamp margin, runs
     * length px to the right, and is one stamp high centered on the anchor's y, then it is rotated
     * by angle. Example: anchor (100,100), finger (100,200) and a stamp 20 high give length 100
     * and angle 90, and the corners' bounding box is x 90..110, y 100..200.
     */
    private void updateTapeLine(float startX, float startY, float toX, float toY) {
        length = (float) Math.sqrt(Math.pow(toX - startX, 2) + Math.pow(toY - startY, 2));
        angle = 0f;
        // For tape, pointXs holds only the anchor and the current finger position.
        pointXs.clear();
        pointYs.clear();
        pointXs.add(startX);
        pointXs.add(toX);
        pointYs.add(startY);
        pointYs.add(toY);

        angle = computeAngle(startX, startY, toX, toY);
        // At least one stamp must exist, since the tape height is the first stamp's height.
        int bitmapHeight = brushBitmaps.get(0).height;
        float leftX = touchPoint.x;
        float leftTopY = touchPoint.y;
        float top = leftTopY - bitmapHeight / 2f;

        float leftBottomY = leftTopY + bitmapHeight / 2f;
        float leftBottom_x = leftX;
        float rightBottom_x = leftX + length;
        float rightX = rightBottom_x;
        float rightTopY = leftTopY - bitmapHeight / 2f;
        float rightBottomY = leftTopY + bitmapHeight / 2f;
        placeCorner(cornerTopLeft, leftX, top, angle);
        placeCorner(cornerBottomLeft, leftBottom_x, leftBottomY, angle);
        placeCorner(cornerTopRight, rightX, rightTopY, angle);
        placeCorner(cornerBottomRight, rightBottom_x, rightBottomY, angle);
    }


    /**
     * Rebuilds a straight image stroke from the down point. Stamp centers are laid along the x
     * axis at the start y, and drawImage later rotates the canvas by angle about touchPoint so the
     * row follows the drag. The rectangle spans from half the first stamp's width before the start
     * to half the last stamp's width past start + length.
     */
    private void updateImageLine(float startX, float startY, float toX, float toY) {
        float length = (float) Math.sqrt(Math.pow(toX - startX, 2) + Math.pow(toY - startY, 2));
        angle = 0f;

        // For a zero-length drag this appends the start point instead of rebuilding the row.
        addSpacedPoints(startX, startY, length);

        angle = computeAngle(startX, startY, toX, toY);
        // lastIndex % bitmapCount is the stamp drawn at the last point, so the right edge uses
        // that stamp's half width. Example: start x 100, length 120, spacings 50/40/30 and widths
        // 40/60/20 put centers at 100, 150 and 190, giving a left edge of 80 and a right edge of
        // 100 + 10 + 120 = 230.
        int lastIndex = pointXs.size() - 1;
        float left = touchPoint.x - brushBitmaps.get(0).width / 2f;
        float top = touchPoint.y - brushBitmaps.get(0).height / 2f;
        float leftTop_x = touchPoint.x - brushBitmaps.get(0).width / 2f;
        float leftTop_y = touchPoint.y + brushBitmaps.get(0).height / 2f;
        float rightTop_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + length;
        float rightTop_y = touchPoint.y - brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
        float rightBottom_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + length;
        float rightBottom_y = touchPoint.y + brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
        placeCorner(cornerTopLeft, left, top, angle);
        placeCorner(cornerBottomLeft, leftTop_x, leftTop_y, angle);
        placeCorner(cornerTopRight, rightTop_x, rightTop_y, angle);
        placeCorner(cornerBottomRight, rightBottom_x, rightBottom_y, angle);
    }

    /**
     * Stores a straight line as its two end points. The rectangle runs from lineWidth/2 before the
     * start to lineWidth/2 past start + length, is lineWidth tall, and is rotated about
     * touchPoint. The angle here is a local, so the field is left unchanged.
     */
    private void updateLineStraight(float startX, float startY, float toX, float toY) {

        float length = (float) Math.sqrt(Math.pow(toX - startX, 2) + Math.pow(toY - startY, 2));
        pointXs.clear();
        pointYs.clear();
        pointXs.add(startX);
        pointXs.add(toX);
        pointYs.add(startY);
        pointYs.add(toY);
        float angle = computeAngle(startX, startY, toX, toY);

        float left = touchPoint.x - lineWidth / 2f;
        float top = touchPoint.y - lineWidth / 2f;
        float leftTop_x = touchPoint.x - lineWidth / 2f;
        float leftTop_y = touchPoint.y + lineWidth / 2f;
        float rightTop_x = touchPoint.x + lineWidth / 2f + length;
        float rightTop_y = touchPoint.y - lineWidth / 2f;
        float rightBottom_x = touchPoint.x + lineWidth / 2f + length;
        float rightBottom_y = touchPoint.y + lineWidth / 2f;
        // Example: start (50,50), end (50,150) and lineWidth 10 give length 100 and angle 90; the
        // rotated corners' bounding box is x 45..55, y 45..155.
        placeCorner(cornerTopLeft, left, top, angle);
        placeCorner(cornerBottomLeft, leftTop_x, leftTop_y, angle);
        placeCorner(cornerTopRight, rightTop_x, rightTop_y, angle);
        placeCorner(cornerBottomRight, rightBottom_x, rightBottom_y, angle);
    }

    /**
     * Rotates (x, y) by deg degrees about touchPoint using the rotation formula and writes the
     * result into point. With y pointing down, a positive deg turns clockwise on screen, the same
     * direction as Canvas.rotate, so the corners match what the draw methods render; for example,
     * about (100,100) the point (150,100) at 90° lands on (100,150).
     */
    private void placeCorner(FloatPoint point, float x, float y, float deg) {
        // 原始点逆时针旋转degree后的x,y
        point.set((float) (touchPoint.x + (x - touchPoint.x) * Math.cos(deg * Math.PI / 180) - (y - touchPoint.y) * Math.sin(deg * Math.PI / 180))
                , (float) (touchPoint.y + (x - touchPoint.x) * Math.sin(deg * Math.PI / 180) + (y - touchPoint.y) * Math.cos(deg * Math.PI / 180)));
    }

    /**
     * Returns the direction from start to end in degrees via atan2, from -180 to 180 with y
     * pointing down; (0,0) to (0,10) gives 90, and (0,0) to (-10,0) gives 180.
     */
    private float computeAngle(float startX, float startY, float endX, float endY) {
        float angle;
        angle = (float) Math.toDegrees(Math.atan2(endY - startY, endX - startX));
        return angle;
    }

    /**
     * Strokes the line brush with the bound color, lineAlpha scaled to 0–255, and square or round
     * caps. A single point is drawn as a dot with drawPoint, whose cap gives it its size; two or
     * more points become a path starting at touchPoint.
     */
    private void drawLine(Canvas canvas) {
        if (this.pointXs.size() == 1 && pointYs.size() == 1) {
            canvas.save();
            paint.reset();
            paint.setStrokeWidth(lineWidth);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.parseColor(viewData.getColor()));
            // lineAlpha is a 0..1 fraction, so 0.5 becomes (int) 127.5 = 127; it is applied after
            // setColor, so it replaces any alpha in the color string.
            paint.setAlpha((int) (viewData.getLineAlpha() * 255));
            paint.setStyle(Paint.Style.STROKE);
            if (viewData.isSquare()) {
                paint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }

            canvas.drawPoint(touchPoint.x, touchPoint.y, paint);
            canvas.restore();
        } else if (this.pointXs.size() > 1 && pointYs.size() > 1) {
            canvas.save();
            paint.reset();
            paint.setStrokeWidth(lineWidth);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.parseColor(viewData.getColor()));
            paint.setAlpha((int) (viewData.getLineAlpha() * 255));
            paint.setStyle(Paint.Style.STROKE);

            if (viewData.isSquare()) {
                paint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
            // Dashes are used only when spacing is positive: dash length is line_long × scale ×
            // brushSize (at least 1 px), and the gap is line_spacing × scale × brushSize. For
            // example, 4 and 2 at scale 1 and brushSize 3 give 12 px dashes and 6 px gaps.
            if (viewData.getLine_spacing() > 0) {
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{Math.max(viewData.getLine_long() * scale * viewData.getBrushSize(), 1)
                        , viewData.getLine_spacing() * scale * viewData.getBrushSize()}, 0);
                paint.setPathEffect(dashPathEffect);
            }
            path.reset();
            // The path starts at touchPoint, which equals the first stored point both while
            // drawing and after prepareBrush restores a stroke.
            path.moveTo(touchPoint.x, touchPoint.y);
            if (viewData.isStraightLine()) {
                for (int i = 1, size = pointXs.size(); i < size; i++) {
                    path.lineTo(pointXs.get(i), pointYs.get(i));
                }
                canvas.drawPath(path, paint);
            } else {
                // Each sample is the control point of a quadratic curve that ends at the next
                // sample, so points P0, P1, P2 give quadTo(P0, P1) and then quadTo(P1, P2), and
                // the path passes through every sample.
                for (int i = 0, size = pointXs.size(); i < size - 1; i++) {
                    path.quadTo(pointXs.get(i), pointYs.get(i), pointXs.get(i + 1), pointYs.get(i + 1));
                }
                canvas.drawPath(path, paint);
            }

            canvas.restore();
        }
    }

    /**
     * Tiles the first stamp along the unrotated x axis from touchPoint, and canvas.rotate turns
     * the strip to the drag angle. Whole tiles fill (int) length / width, and the remainder is a
     * slice cut from the stamp's left edge; for example, length 250 and width 100 give tiles at +0
     * and +100 and a 50 px slice at +200.
     */
    private void drawTape(Canvas canvas) {
        if (brushBitmaps.size() > 0 && pointXs.size() > 0 && pointYs.size() > 0) {
            canvas.save();
            canvas.rotate(angle, touchPoint.x, touchPoint.y);
            BrushBitmap bitmap = brushBitmaps.get(0);
            // The cast applies to length only, so this is integer division of the truncated length
            // by the stamp width.
            int quotient = (int) length / bitmap.width;
            for (int j = 0; j < quotient; j++) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap.bitmap);
                drawable.setBounds((int) touchPoint.x + j * bitmap.width, (int) (touchPoint.y - bitmap.height / 2f)
                        , ((int) touchPoint.x + (j + 1) * bitmap.width), (int) touchPoint.y + bitmap.height / 2);
                drawable.draw(canvas);
            }

            int remainder = (int) length % bitmap.width;
            if (remainder >= 1) {
                // The slice for the partial tile is cut as a new bitmap on every draw.
                Bitmap remainderBitmap = Bitmap.createBitmap(bitmap.bitmap, 0, 0, remainder, bitmap.height);
                Drawable drawable = new BitmapDrawable(getResources(), remainderBitmap);
                drawable.setBounds((int) touchPoint.x + quotient * bitmap.width, (int) (touchPoint.y - bitmap.height / 2f)
                        , ((int) touchPoint.x + quotient * bitmap.width + remainder), (int) touchPoint.y + bitmap.height / 2);
                drawable.draw(canvas);
            }

            canvas.restore();
        }
    }

    // Lays points along the x axis from the start point, stepping by the brush spacings
    private void addSpacedPoints(float pointX, float pointY, float length) {
        // A zero-length call keeps the existing points and appends the start point, because the
        // loop below does not run when c_x equals toX; any other length clears the points and
        // rebuilds the row.
        if (length == 0) {
            pointXs.add(pointX);
            pointYs.add(pointY);
        } else {
            pointXs.clear();
            pointYs.clear();
        }
        // Every point gets the start y, so the row stays horizontal until drawing rotates it.
        // Example: start x 100, length 120 and spacings 50/40/30 give centers 100, 150 and 190,
        // and the loop stops at 220, which is not below 220.
        float c_x = pointX;
        float toX = pointX + length;
        float endY = pointY;
        while (c_x < toX) {
            pointXs.add(c_x);
            pointYs.add(endY);
            // The step after the stamp just added uses that stamp's own spacing, the same index
            // the freehand strokes use.
            float spacing = spacings.get((pointXs.size() - 1) % bitmapCount);
            c_x += spacing;
        }
    }

    /**
     * Draws like drawImage, but each stamp passes through colorMatrix so its pixels take the
     * chosen color while keeping their own alpha, scaled by lineAlpha when that is set. Straight
     * strokes rotate the canvas by angle about touchPoint first.
     */
    private void drawImageColor(Canvas canvas) {
        if (brushBitmaps.size() > 0) {
            if (viewData.isStraightLine()) {
                canvas.save();
                canvas.rotate(angle, touchPoint.x, touchPoint.y);
                for (int i = 0, size = pointXs.size(); i < size; i++) {
                    BrushBitmap brushBitmap = brushBitmaps.get(i % bitmapCount);
                    final Drawable drawable = new BitmapDrawable(getResources(), brushBitmap.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - brushBitmap.width / 2f), (int) (pointYs.get(i) - brushBitmap.height / 2f),
                            (int) (pointXs.get(i) + brushBitmap.width / 2f), (int) (pointYs.get(i) + brushBitmap.height / 2f));

                    // A filter is built per stamp from the current matrix, so changes from
                    // setColor or setLineAlpha show on the next draw.
                    drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    drawable.draw(canvas);
                }
                canvas.restore();
            } else {
                canvas.save();
                for (int i = 0, size = pointXs.size(); i < size; i++) {
                    BrushBitmap brushBitmap = brushBitmaps.get(i % bitmapCount);
                    final Drawable drawable = new BitmapDrawable(getResources(), brushBitmap.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - brushBitmap.width / 2f), (int) (pointYs.get(i) - brushBitmap.height / 2f),
                            (int) (pointXs.get(i) + brushBitmap.width / 2f), (int) (pointYs.get(i) + brushBitmap.height / 2f));

                    drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Centers stamp i % bitmapCount on each point. Straight strokes store their points on a
     * horizontal row, so the canvas is rotated by angle about touchPoint first, while freehand
     * points are drawn where they were touched. Nothing is drawn until stamps exist.
     */
    private void drawImage(Canvas canvas) {
        if (viewData.isStraightLine()) {
            if (brushBitmaps.size() > 0) {
                canvas.save();
                canvas.rotate(angle, touchPoint.x, touchPoint.y);
                for (int i = 0, size = pointXs.size(); i < size; i++) {
                    BrushBitmap brushBitmap = brushBitmaps.get(i % bitmapCount);
                    final Drawable drawable = new BitmapDrawable(getResources(), brushBitmap.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - brushBitmap.width / 2f), (int) (pointYs.get(i) - brushBitmap.height / 2f),
                            (int) (pointXs.get(i) + brushBitmap.width / 2f), (int) (pointYs.get(i) + brushBitmap.height / 2f));
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        } else {
            if (brushBitmaps.size() > 0) {
                canvas.save();
                for (int i = 0, size = pointXs.size(); i < size; i++) {
                    BrushBitmap brushBitmap = brushBitmaps.get(i % bitmapCount);
                    final Drawable drawable = new BitmapDrawable(getResources(), brushBitmap.bitmap);
                    drawable.setBounds((int) (pointXs.get(i) - brushBitmap.width / 2f), (int) (pointYs.get(i) - brushBitmap.height / 2f),
                            (int) (pointXs.get(i) + brushBitmap.width / 2f), (int) (pointYs.get(i) + brushBitmap.height / 2f));
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        }
    }


    /**
     * Renders v in full into a new transparent ARGB_8888 bitmap of the given size; v.draw runs
     * onDraw with the current stroke state, and the capture methods then crop the result.
     */
    private Bitmap createViewBitmap(View v, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Binds stroke settings and source bitmaps. Old stamps are recycled and all stamp state is
     * cleared, so the next touch or prepareBrush rebuilds them at brushSize × scale. For
     * imageColor it also ensures a '#' color and builds colorMatrix, and in read-only mode it
     * restores the saved stroke at once.
     */
    public void bindViewWithBitmaps(ConfigBean.ContentBean.ViewsBean viewData, List<Bitmap> bitmaps, float scale, boolean readOnly) {
        this.viewData = viewData;
        this.bitmaps.clear();
        recycleBitmaps();
        this.brushBitmaps.clear();
        this.spacings.clear();
        bitmapCount = 0;
        bitmapsPrepared = false;
        this.bitmaps.addAll(bitmaps);
        this.scale = scale;
        this.readOnly = readOnly;
        // The value is truncated before storing, so line_width 0.5 × brushSize 3 × scale 1 = 1.5
        // becomes 1; any result under 1 is raised to 1.
        lineWidth = (int) (viewData.getLine_width() * viewData.getBrushSize() * scale);
        if (lineWidth < 1) lineWidth = 1;
        if ("imageColor".equals(viewData.getBrushType())) {
            // Here only imageColor replaces a missing or non-'#' color; bindView does this for
            // every brush type.
            if (TextUtils.isEmpty(viewData.getColor()) || !viewData.getColor().startsWith("#")) {
                viewData.setColor(defaultColor);
            }
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            }
            if (alphaMatrix == null) {
                alphaMatrix = new ColorMatrix();
            }
            colorMatrix.reset();
            alphaMatrix.reset();
            final int currentRed = Color.red(Color.parseColor(viewData.getColor()));
            final int currentGreen = Color.green(Color.parseColor(viewData.getColor()));
            final int currentBlue = Color.blue(Color.parseColor(viewData.getColor()));
            // The red, green and blue rows ignore the source pixel and output the chosen channel
            // as a fixed offset, while the alpha row copies the source alpha. Each stamp therefore
            // becomes a solid silhouette in the chosen color.
            colorMatrix.set(new float[]{
                    //{r, g, b, alpha, 偏移}
                    0, 0, 0, 0, currentRed,
                    0, 0, 0, 0, currentGreen,
                    0, 0, 0, 0, currentBlue,
                    0, 0, 0, 1, 0});
            // A lineAlpha of exactly 0 skips scaling and keeps full stamp alpha; otherwise alpha
            // is multiplied by it, so #FF8000 at 0.5 turns a pixel with alpha 200 into (255,128,0)
            // with alpha 100.
            if (viewData.getLineAlpha() != 0f) {
                alphaMatrix.setScale(1, 1, 1, viewData.getLineAlpha());
                colorMatrix.postConcat(alphaMatrix);
            }
        }
        if (readOnly) {
            prepareBrush();
        }
    }

    /**
     * Restores a saved stroke for read-only display. It appends viewData's brush points, builds
     * stamps if needed, and recomputes angle and corners for straight strokes; after the next
     * layout it captures the stroke once and reports it.
     */
    private void prepareBrush() {
        List<ConfigBean.ContentBean.BrushPoint> points = viewData.getBrushPoints();
        // Points are appended to whatever pointXs already holds; they do not replace it.
        for (int i = 0; i < points.size(); i++) {
            pointXs.add((float) points.get(i).getX());
            pointYs.add((float) points.get(i).getY());
        }
        // Same stamp building as onTouchEvent, skipped when there are no source bitmaps or the
        // stamps are already prepared.
        if (bitmaps.size() > 0 && !bitmapsPrepared) {
            for (Bitmap bitmap : bitmaps) {
                Bitmap scaledBitmap = scaleBitmap(bitmap, viewData.getBrushSize() * scale, viewData.getBrushSize() * scale);
                if (scaledBitmap != null) {
                    BrushBitmap brushBitmap = new BrushBitmap(scaledBitmap);
                    brushBitmaps.add(brushBitmap);
                }
            }
            bitmapCount = brushBitmaps.size();
            for (int i = 0; i < bitmapCount; i++) {
                if (i + 1 == bitmapCount) {
                    spacings.add((brushBitmaps.get(i).width + brushBitmaps.get(0).width) / 2f);
                } else {
                    spacings.add((brushBitmaps.get(i).width + brushBitmaps.get(i + 1).width) / 2f);
                }
            }
            bitmapsPrepared = true;
        }

        // Restore the stroke geometry of straight strokes from the saved points
        if ("image".equals(viewData.getBrushType())) {
            // Saved straight image points lie on one horizontal row, so the x span of their
            // centers is used as the length for the right edge, and angle comes from the saved
            // lineAngle. For example, centers 100, 150 and 190 with a last stamp 20 wide put the
            // right edge at 100 + 10 + 90 = 200.
            if (viewData.isStraightLine()) {
                if (pointXs.size() > 1) {
                    moved = true;
                    float xLen = Collections.max(pointXs) - Collections.min(pointXs);
                    touchPoint.set(pointXs.get(0), pointYs.get(0));
                    angle = viewData.getLineAngle();
                    int lastIndex = pointXs.size() - 1;
                    float left = touchPoint.x - brushBitmaps.get(0).width / 2f;
                    float top = touchPoint.y - brushBitmaps.get(0).height / 2f;
                    float leftTop_x = touchPoint.x - brushBitmaps.get(0).width / 2f;
                    float leftTop_y = touchPoint.y + brushBitmaps.get(0).height / 2f;
                    float rightTop_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + xLen;
                    float rightTop_y = touchPoint.y - brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
                    float rightBottom_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + xLen;
                    float rightBottom_y = touchPoint.y + brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
                    placeCorner(cornerTopLeft, left, top, angle);
                    placeCorner(cornerBottomLeft, leftTop_x, leftTop_y, angle);
                    placeCorner(cornerTopRight, rightTop_x, rightTop_y, angle);
                    placeCorner(cornerBottomRight, rightBottom_x, rightBottom_y, angle);
                }
            }
        } else if ("line".equals(viewData.getBrushType())) {
            if (viewData.isStraightLine()) {
                if (pointXs.size() > 1) {
                    moved = true;
                    touchPoint.set(pointXs.get(0), pointYs.get(0));
                    // Saved straight line points are the real start and end, so updateLineStraight
                    // recomputes length and corners from them.
                    updateLineStraight(pointXs.get(0), pointYs.get(0), pointXs.get(pointXs.size() - 1), pointYs.get(pointYs.size() - 1));
                }
            } else {
                if (pointXs.size() > 0) {
                    // Freehand lines only need touchPoint, where drawLine starts the path.
                    touchPoint.set(pointXs.get(0), pointYs.get(0));
                }
            }
        } else if ("tape".equals(viewData.getBrushType())) {
            if (viewData.isStraightLine()) {
                if (pointXs.size() > 1) {
                    moved = true;
                    // Saved tape points are the real start and end, so their distance gives the
                    // length drawTape uses, and angle is the saved one.
                    length = (float) Math.sqrt(Math.pow(pointXs.get(pointXs.size() - 1) - pointXs.get(0), 2) + Math.pow(pointYs.get(pointYs.size() - 1) - pointYs.get(0), 2));
                    touchPoint.set(pointXs.get(0), pointYs.get(0));
                    angle = viewData.getLineAngle();
                    float leftX = touchPoint.x;
                    float leftTopY = touchPoint.y;
                    float top = leftTopY - brushBitmaps.get(0).height / 2f;

                    float leftBottomY = leftTopY + brushBitmaps.get(0).height / 2f;
                    float leftBottom_x = leftX;
                    float rightBottom_x = leftX + length;
                    float rightX = rightBottom_x;
                    float rightTopY = leftTopY - brushBitmaps.get(0).height / 2f;
                    float rightBottomY = leftTopY + brushBitmaps.get(0).height / 2f;
                    placeCorner(cornerTopLeft, leftX, top, angle);
                    placeCorner(cornerBottomLeft, leftBottom_x, leftBottomY, angle);
                    placeCorner(cornerTopRight, rightX, rightTopY, angle);
                    placeCorner(cornerBottomRight, rightBottom_x, rightBottomY, angle);
                }
            }
        } else if ("imageColor".equals(viewData.getBrushType())) {
            if (viewData.isStraightLine()) {
                if (pointXs.size() > 1) {
                    moved = true;
                    float xLen = Collections.max(pointXs) - Collections.min(pointXs);
                    touchPoint.set(pointXs.get(0), pointYs.get(0));
                    angle = viewData.getLineAngle();
                    int lastIndex = pointXs.size() - 1;
                    float left = touchPoint.x - brushBitmaps.get(0).width / 2f;
                    float top = touchPoint.y - brushBitmaps.get(0).height / 2f;
                    float leftTop_x = touchPoint.x - brushBitmaps.get(0).width / 2f;
                    float leftTop_y = touchPoint.y + brushBitmaps.get(0).height / 2f;
                    float rightTop_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + xLen;
                    float rightTop_y = touchPoint.y - brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
                    float rightBottom_x = touchPoint.x + brushBitmaps.get(lastIndex % bitmapCount).width / 2f + xLen;
                    float rightBottom_y = touchPoint.y + brushBitmaps.get(lastIndex % bitmapCount).height / 2f;
                    placeCorner(cornerTopLeft, left, top, angle);
                    placeCorner(cornerBottomLeft, leftTop_x, leftTop_y, angle);
                    placeCorner(cornerTopRight, rightTop_x, rightTop_y, angle);
                    placeCorner(cornerBottomRight, rightBottom_x, rightBottom_y, angle);
                }
            }
        }


        // postInvalidate schedules the restored stroke to be drawn. The capture waits for layout,
        // because getWidth and getHeight return 0 before the view is laid out and the crop would
        // be empty.
        postInvalidate();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once per registration.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Each branch renders and crops exactly as the finger-up path does, but viewData
                // is reported without rewriting its points or size.
                if (!laidOut && actionUpListener != null && pointXs.size() > 0 && pointYs.size() > 0) {
                    if ("image".equals(viewData.getBrushType())) {
                        Bounds bounds = captureImage(BrushFloatView.this);
                        if (bounds.bitmap != null) {
                            actionUpListener.onBitmapReady(BrushFloatView.this, bounds.bitmap, viewData, readOnly);
                        } else {
                            actionUpListener.onActionUp(BrushFloatView.this);
                        }
                    } else if ("line".equals(viewData.getBrushType())) {
                        Bounds bounds = captureLine(BrushFloatView.this);
                        if (bounds.bitmap != null) {
                            Logger2.logError(bounds.bitmap.getWidth() + "-----" + bounds.bitmap.getHeight());
                            actionUpListener.onBitmapReady(BrushFloatView.this, bounds.bitmap, viewData, readOnly);
                        } else {
                            actionUpListener.onActionUp(BrushFloatView.this);
                        }

                    } else if ("tape".equals(viewData.getBrushType())) {
                        Bounds bounds = captureTape(BrushFloatView.this);
                        if (bounds.bitmap != null) {
                            actionUpListener.onBitmapReady(BrushFloatView.this, bounds.bitmap, viewData, readOnly);
                        } else {
                            actionUpListener.onActionUp(BrushFloatView.this);
                        }

                    } else if ("imageColor".equals(viewData.getBrushType())) {
                        Bounds bounds = captureImageColor(BrushFloatView.this);
                        if (bounds.bitmap != null) {
                            actionUpListener.onBitmapReady(BrushFloatView.this, bounds.bitmap, viewData, readOnly);
                        } else {
                            actionUpListener.onActionUp(BrushFloatView.this);
                        }
                    }
                    // After the single report, the scaled stamps are recycled.
                    laidOut = true;
                    recycleBitmaps();
                }
                // resetState runs whether or not a capture happened, which clears the restored
                // points.
                resetState();
            }
        });
    }

    /**
     * Binds settings without bitmaps: it sets scale, lineWidth and a '#' color for any brush type,
     * and restores the saved stroke when read-only. The stamp lists and colorMatrix are left as
     * they are.
     */
    public void bindView(ConfigBean.ContentBean.ViewsBean viewData, float scale, boolean readOnly) {
        this.viewData = viewData;
        this.scale = scale;
        lineWidth = (int) (viewData.getLine_width() * viewData.getBrushSize() * scale);
        if (lineWidth < 1) lineWidth = 1;
        this.readOnly = readOnly;
        if (TextUtils.isEmpty(viewData.getColor()) || !viewData.getColor().startsWith("#")) {
            viewData.setColor(defaultColor);
        }
        if (readOnly) {
            prepareBrush();
        }
    }

    /**
     * Crops to the tape's rotated rectangle: the corners' bounding box has left and top clamped to
     * 0 and width and height trimmed to the view, then the whole view is rendered and cut to that
     * box. A box with no area returns Bounds without a bitmap.
     */
    private Bounds captureTape(View v) {
        List<Float> sX = new ArrayList<>();
        List<Float> sY = new ArrayList<>();
        sX.add(cornerTopLeft.x);
        sX.add(cornerBottomLeft.x);
        sX.add(cornerTopRight.x);
        sX.add(cornerBottomRight.x);
        sY.add(cornerTopLeft.y);
        sY.add(cornerBottomLeft.y);
        sY.add(cornerTopRight.y);
        sY.add(cornerBottomRight.y);

        float leftX = Collections.min(sX);
        float topY = Collections.min(sY);
        float rightX = Collections.max(sX);
        float bottomY = Collections.max(sY);
        float width = rightX - leftX;
        float height = bottomY - topY;
        // Clamping left or top to 0 keeps the width, so a box from x -20 to 180 starts at 0 with
        // width 200 before the trim below.
        if (leftX <= 0) {
            leftX = 0;
        }
        if (topY <= 0) {
            topY = 0;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Trims the box to end at the view edge, because Bitmap.createBitmap throws if the
        // rectangle runs past the rendered bitmap.
        if (leftX + width > viewWidth) {
            width = viewWidth - leftX;
        }
        if (topY + height > viewHeight) {
            height = viewHeight - topY;
        }
        // A box trimmed to nothing, for example one lying wholly right of the view, reports only
        // its center and size.
        if (width <= 0 || height <= 0) {
            return new Bounds(leftX + width / 2f, topY + height / 2f, width, height);
        }
        Bitmap bitmap = createViewBitmap(v, viewWidth, viewHeight);
        // The casts truncate fractions, so the crop can be up to one pixel smaller than width ×
        // height.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) leftX, (int) topY, (int) width, (int) height);
        return new Bounds(croppedBitmap, leftX + width / 2f, topY + height / 2f, width, height);
    }

    /**
     * Same crop rules as captureImage, applied to the tinted stamps that drawImageColor draws.
     */
    private Bounds captureImageColor(View v) {
        if (viewData.isStraightLine() && moved) {
            List<Float> sX = new ArrayList<>();
            List<Float> sY = new ArrayList<>();
            sX.add(cornerTopLeft.x);
            sX.add(cornerBottomLeft.x);
            sX.add(cornerTopRight.x);
            sX.add(cornerBottomRight.x);
            sY.add(cornerTopLeft.y);
            sY.add(cornerBottomLeft.y);
            sY.add(cornerTopRight.y);
            sY.add(cornerBottomRight.y);

            float leftX = Collections.min(sX);
            float topY = Collections.min(sY);
            float rightX = Collections.max(sX);
            float bottomY = Collections.max(sY);
            float width = rightX - leftX;
            float height = bottomY - topY;
            if (leftX <= 0) {
                leftX = 0;
            }
            if (topY <= 0) {
                topY = 0;
            }
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (leftX + width > viewWidth) {
                width = viewWidth - leftX;
            }
            if (topY + height > viewHeight) {
                height = viewHeight - topY;
            }
            if (width <= 0 || height <= 0) {
                return new Bounds(leftX + width / 2f, topY + height / 2f, width, height);
            }
            Bitmap bitmap = createViewBitmap(v, viewWidth, viewHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) leftX, (int) topY, (int) width, (int) height);
            return new Bounds(croppedBitmap, leftX + width / 2f, topY + height / 2f, width, height);
        } else {
            // Freehand or unmoved strokes use a box around the stamp centers, padded by half the
            // first stamp's width on the left, half the last stamp's width on the right, and one
            // first-stamp height vertically.
            float leftX = Collections.min(pointXs);
            float topY = Collections.min(pointYs);
            float width = Collections.max(pointXs) - Collections.min(pointXs) + brushBitmaps.get(0).width / 2f
                    + brushBitmaps.get((pointXs.size() - 1) % bitmapCount).width / 2f;
            float height = Collections.max(pointYs) - Collections.min(pointYs) + brushBitmaps.get(0).height;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float déltaX = leftX - brushBitmaps.get(0).width / 2f;
            float déltaY = topY - brushBitmaps.get(0).height / 2f;
            if (leftX - brushBitmaps.get(0).width / 2f >= 0) {
                leftX = leftX - brushBitmaps.get(0).width / 2f;
            } else {
                leftX = 0;
            }
            if (topY - brushBitmaps.get(0).height / 2f >= 0) {
                topY = topY - brushBitmaps.get(0).height / 2f;
            } else {
                topY = 0;
            }
            if (déltaX < 0) {
                width = width + déltaX;
            }
            if (déltaY < 0) {
                height = height + déltaY;
            }
            if (leftX + width > viewWidth) {
                width = viewWidth - leftX;
            }
            if (topY + height > viewHeight) {
                height = viewHeight - topY;
            }
            if (width <= 0 || height <= 0) {
                return new Bounds(leftX + width / 2f, topY + height / 2f, width, height);
            }
            Bitmap bitmap = createViewBitmap(v, viewWidth, viewHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) leftX, (int) topY, (int) width, (int) height);
            return new Bounds(croppedBitmap, leftX + width / 2f, topY + height / 2f, width, height);
        }
    }

    /**
     * Straight lines that moved are cropped to the rotated corner box; other lines are cropped to
     * the span of their samples, padded by lineWidth/2 on each side, with the padding cut where it
     * would cross the left or top edge.
     */
    private Bounds captureLine(View v) {
        if (viewData.isStraightLine() && moved) {
            List<Float> sX = new ArrayList<>();
            List<Float> sY = new ArrayList<>();
            sX.add(cornerTopLeft.x);
            sX.add(cornerBottomLeft.x);
            sX.add(cornerTopRight.x);
            sX.add(cornerBottomRight.x);
            sY.add(cornerTopLeft.y);
            sY.add(cornerBottomLeft.y);
            sY.add(cornerTopRight.y);
            sY.add(cornerBottomRight.y);
            float leftX = Collections.min(sX);
            float topY = Collections.min(sY);
            float rightX = Collections.max(sX);
            float bottomY = Collections.max(sY);
            float width = rightX - leftX;
            float height = bottomY - topY;
            if (leftX <= 0) {
                leftX = 0;
            }
            if (topY <= 0) {
                topY = 0;
            }
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (leftX + width > viewWidth) {
                width = viewWidth - leftX;
            }
            if (topY + height > viewHeight) {
                height = viewHeight - topY;
            }
            if (width <= 0 || height <= 0) {
                return new Bounds(leftX + width / 2f, topY + height / 2f, width, height);
            }
            Bitmap bitmap = createViewBitmap(v, viewWidth, viewHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) leftX, (int) topY, (int) width, (int) height);
            return new Bounds(croppedBitmap, leftX + width / 2f, topY + height / 2f, width, height);
        } else {
            float leftX = Collections.min(pointXs);
            float topY = Collections.min(pointYs);
            float width = Collections.max(pointXs) - Collections.min(pointXs) + lineWidth;
            float height = Collections.max(pointYs) - Collections.min(pointYs) + lineWidth;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // déltaX and déltaY measure how far the padded edge would go past 0, and a negative
            // value shrinks width or height by that overshoot once the edge is clamped to 0. For
            // example, a minimum x of 3 with lineWidth 10 gives déltaX -2, left 0, and width
            // reduced by 2.
            float déltaX = leftX - lineWidth / 2f;
            float déltaY = topY - lineWidth / 2f;
            if (leftX - lineWidth / 2f >= 0) {
                leftX = leftX - lineWidth / 2f;
            } else {
                leftX = 0;
            }
            if (topY - lineWidth / 2f >= 0) {
                topY = topY - lineWidth / 2f;
            } else {
                topY = 0;
            }
            if (déltaX < 0) {
                width = width + déltaX;
            }
            if (déltaY < 0) {
                height = height + déltaY;
            }
            if (leftX + width > viewWidth) {
                width = viewWidth - leftX;
            }
            if (topY + height > viewHeight) {
                height = viewHeight - topY;
            }
            if (width <= 0 || height <= 0) {
                return new Bounds(leftX + width / 2f, topY + height / 2f, width, height);
            }
            Bitmap bitmap = createViewBitmap(v, viewWidth, viewHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) leftX, (int) topY, (int) width, (int) height);
            return new Bounds(croppedBitmap, leftX + width / 2f, topY + height / 2f, width, height);
        }
    }

    /**
     * Uses the rotated corner box for straight strokes that moved, and otherwise a box around the
     * stamp centers; both are clamped to the view, the whole view is rendered with the current
     * stroke, and the result is cropped.
     */
    private Bounds captureImage(View v) {
        if (viewData.isStraightLine() && moved) {
            List<Float> sX = new ArrayList<>();
            List<Float> sY = new ArrayList<>();
            sX.add(cornerTopLeft.x);
            sX.add(cornerBottomLeft.x);
            sX.add(cornerTopRight.x);
            sX.add(cornerBottomRight.x);
            sY.add(cornerTopLeft.y);
            sY.add(cornerBottomLeft.y);
            sY.add(cornerTopRight.y);
            sY.add(cornerBottomRight.y);

            float leftX = Collections.min(sX);
            float topY = Collections.min(sY);
            float rightX = Collections.max(sX);
            float bottomY = Collections.max(sY);
            float width = rightX - leftX;
            float height = bottomY - topY;
            if (leftX <= 0) {
                leftX = 0;
            }
            if (topY <= 0) {
                topY = 0;
            }
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (leftX + width > viewWidth) {
                width = viewWidth - leftX;
            }
            if (topY + height > viewHeight) {
                height = viewHeight - topY;
            }
            if (width <= 0 || height <= 0) {
                return new Bounds(leftX + width / 2f, topY + height / 2f, width, height);
            }
            Bitmap bitmap = createViewBitmap(v, viewWidth, viewHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) leftX, (int) topY, (int) width, (int) height);
            return new Bounds(croppedBitmap, leftX + width / 2f, topY + height / 2f, width, height);
        } else {
            // Example: centers at x 10..110 with a first stamp 40 wide and a last 20 wide give
            // width 100 + 20 + 10 = 130; déltaX is 10 - 20 = -10, so left becomes 0 and width 120.
            float leftX = Collections.min(pointXs);
            float topY = Collections.min(pointYs);
            float width = Collections.max(pointXs) - Collections.min(pointXs) + brushBitmaps.get(0).width / 2f
                    + brushBitmaps.get((pointXs.size() - 1) % bitmapCount).width / 2f;
            // Height adds one full first-stamp height above and below the centers combined, sized
            // as if every stamp had that height.
            float height = Collections.max(pointYs) - Collections.min(pointYs) + brushBitmaps.get(0).height;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float déltaX = leftX - brushBitmaps.get(0).width / 2f;
            float déltaY = topY - brushBitmaps.get(0).height / 2f;
            if (leftX - brushBitmaps.get(0).width / 2f >= 0) {
                leftX = leftX - brushBitmaps.get(0).width / 2f;
            } else {
                leftX = 0;
            }
            if (topY - brushBitmaps.get(0).height / 2f >= 0) {
                topY = topY - brushBitmaps.get(0).height / 2f;
            } else {
                topY = 0;
            }
            if (déltaX < 0) {
                width = width + déltaX;
            }
            if (déltaY < 0) {
                height = height + déltaY;
            }
            if (leftX + width > viewWidth) {
                width = viewWidth - leftX;
            }
            if (topY + height > viewHeight) {
                height = viewHeight - topY;
            }
            if (width <= 0 || height <= 0) {
                return new Bounds(leftX + width / 2f, topY + height / 2f, width, height);
            }
            Bitmap bitmap = createViewBitmap(v, viewWidth, viewHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) leftX, (int) topY, (int) width, (int) height);
            return new Bounds(croppedBitmap, leftX + width / 2f, topY + height / 2f, width, height);
        }
    }

    /**
     * Recomputes lineWidth the same way the bind methods do and clears bitmapsPrepared, so the
     * next touch rescales the stamps; with no bound viewData it does nothing.
     */
    public void setBrushSize(float brushSize) {
        if (viewData != null) {
            viewData.setBrushSize(brushSize);
            lineWidth = (int) (viewData.getLine_width() * viewData.getBrushSize() * scale);
            if (lineWidth < 1) lineWidth = 1;
            bitmapsPrepared = false;
        }
    }


    /**
     * Takes effect on the next touch event, because the handlers read isStraightLine on each one.
     */
    public void setStraightLine(boolean straightLine) {
        if (viewData != null) {
            viewData.setStraightLine(straightLine);
        }
    }

    /**
     * Stores the new alpha, and for imageColor rebuilds colorMatrix from the current color exactly
     * as bindViewWithBitmaps does. Line brushes read lineAlpha at draw time, so they need no
     * rebuild, and neither path invalidates the view.
     */
    public void setLineAlpha(float lineAlpha) {
        if (viewData != null) {
            viewData.setLineAlpha(lineAlpha);
            if ("imageColor".equals(viewData.getBrushType())) {
                if (colorMatrix == null) {
                    colorMatrix = new ColorMatrix();
                }
                colorMatrix.reset();
                final int currentRed = Color.red(Color.parseColor(viewData.getColor()));
                final int currentGreen = Color.green(Color.parseColor(viewData.getColor()));
                final int currentBlue = Color.blue(Color.parseColor(viewData.getColor()));
                colorMatrix.set(new float[]{
                        //{r, g, b, alpha, 偏移}
                        0, 0, 0, 0, currentRed,
                        0, 0, 0, 0, currentGreen,
                        0, 0, 0, 0, currentBlue,
                        0, 0, 0, 1, 0});
                if (viewData.getLineAlpha() != 0f) {
                    if (alphaMatrix == null) {
                        alphaMatrix = new ColorMatrix();
                    }
                    alphaMatrix.reset();
                    alphaMatrix.setScale(1, 1, 1, viewData.getLineAlpha());
                    colorMatrix.postConcat(alphaMatrix);
                }
            }
        }
    }

    /**
     * Ignores null, empty and non-'#' values, and an accepted value must still parse with
     * Color.parseColor. For imageColor, the matrix is rebuilt with the new channels and the
     * current lineAlpha.
     */
    public void setColor(String color) {
        if (viewData != null && !TextUtils.isEmpty(color) && color.startsWith("#")) {
            viewData.setColor(color);
            if ("imageColor".equals(viewData.getBrushType())) {
                if (colorMatrix == null) {
                    colorMatrix = new ColorMatrix();
                }
                colorMatrix.reset();
                final int currentRed = Color.red(Color.parseColor(viewData.getColor()));
                final int currentGreen = Color.green(Color.parseColor(viewData.getColor()));
                final int currentBlue = Color.blue(Color.parseColor(viewData.getColor()));
                colorMatrix.set(new float[]{
                        //{r, g, b, alpha, 偏移}
                        0, 0, 0, 0, currentRed,
                        0, 0, 0, 0, currentGreen,
                        0, 0, 0, 0, currentBlue,
                        0, 0, 0, 1, 0});
                if (viewData.getLineAlpha() != 0f) {
                    if (alphaMatrix == null) {
                        alphaMatrix = new ColorMatrix();
                    }
                    alphaMatrix.reset();
                    alphaMatrix.setScale(1, 1, 1, viewData.getLineAlpha());
                    colorMatrix.postConcat(alphaMatrix);
                }
            }
        }
    }

    /**
     * Mutable point written in place by the touch handlers and placeCorner, so the corner fields
     * keep the same objects for the whole life of the view.
     */
    public static class FloatPoint {
        public float x, y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point(" + x + "," + y + ")";
        }
    }

    /**
     * Pairs a scaled stamp with its pixel size, read once at construction; width and height stay
     * readable after the bitmap is recycled.
     */
    public static class BrushBitmap {
        public Bitmap bitmap;
        public int width;
        public int height;

        public BrushBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /**
     * Receives each finished stroke: onBitmapReady gets the cropped image and updated viewData
     * when the crop is non-empty, and onActionUp is called otherwise. readOnly lets the receiver
     * tell a restored stroke from a newly drawn one.
     */
    public interface OnActionUpListener {
        void onActionUp(BrushFloatView view);

        void onBitmapReady(BrushFloatView view, Bitmap bitmap, ConfigBean.ContentBean.ViewsBean viewData, boolean readOnly);
    }

    /**
     * Crop result in view pixels: the center and size of the clamped rectangle, plus the cropped
     * bitmap or null.
     */
    public static class Bounds {
        public Bitmap bitmap;
        public float centerX;
        public float centerY;
        public float width;
        public float height;

        public Bounds(Bitmap bitmap, float centerX, float centerY, float width, float height) {
            this.bitmap = bitmap;
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.height = height;
        }

        /**
         * Leaves bitmap null; notifyActionUp and the layout callback treat this as an empty crop
         * and call onActionUp.
         */
        public Bounds(float centerX, float centerY, float width, float height) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.height = height;
        }
    }

}
