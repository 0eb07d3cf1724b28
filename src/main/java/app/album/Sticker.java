/*
 * Keeps a sticker's config bean, its flip flags and the Matrix that places its local box on the
 * canvas, and derives geometry from them. Subclasses supply size, drawing and drawable. The shared
 * code maps local points (corners, centre, origin) to canvas points through the matrix, and
 * contains maps a canvas point back through the inverse. Callers pass the local corners from
 * getBoundPoints to getMappedPoints.
 */
package app.album;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.valmevik.module_main.bean.edit.ConfigBean;

/**
 * Base of everything StickerView draws. The sticker lives in its own box (0,0)-(width,height);
 * matrix places that box on the canvas. The bean holds the sticker's saved config: bean and
 * viewsBean are two names for the same object, and every setter keeps them equal.
 */
public abstract class Sticker {
    public ConfigBean.ContentBean.ViewsBean bean;
    public ConfigBean.ContentBean.ViewsBean viewsBean;

    /**
     * Live transform: getMatrix hands out this very instance, so a caller that changes it moves
     * the sticker; setMatrix copies the values in rather than keeping the argument.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffers reused by getCurrentAngle and contains, so those calls allocate no arrays.
     */
    private final float[] matrixValues = new float[9];
    private final float[] unrotatedPoint = new float[2];
    private final float[] mappedPoint = new float[2];
    private final Matrix inverse = new Matrix();
    /**
     * The flip flags only change which local corners getBoundPoints reports; setting them never
     * touches the matrix.
     */
    private boolean isFlippedHorizontally;
    private boolean isFlippedVertically;

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract void drawSticker(Canvas canvas);

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Sticker setAlpha(int alpha);

    public void draw(Canvas canvas) {
        drawSticker(canvas);
    }

    public ConfigBean.ContentBean.ViewsBean getBean() {
        return bean;
    }

    public void setBean(ConfigBean.ContentBean.ViewsBean bean) {
        this.bean = bean;
        this.viewsBean = bean;
    }

    public ConfigBean.ContentBean.ViewsBean getViewsBean() {
        return viewsBean;
    }

    // config 是 bean 的又一个名字
    public ConfigBean.ContentBean.ViewsBean getConfig() {
        return bean;
    }

    public void applyConfig(ConfigBean.ContentBean.ViewsBean model) {
        setBean(model);
    }

    public void setStickerAlpha(int alpha) {
        setAlpha(alpha);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public boolean isFlippedHorizontally() {
        return isFlippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        isFlippedHorizontally = flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return isFlippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        isFlippedVertically = flippedVertically;
    }

    // 水平翻转的另一个名字
    public boolean isFlipped() {
        return isFlippedHorizontally;
    }

    public void setFlipped(boolean flipped) {
        isFlippedHorizontally = flipped;
    }

    /**
     * Rotation of the matrix in degrees, for example 90 after postRotate(90).
     */
    public float getCurrentAngle() {
        matrix.getValues(matrixValues);
        // For a uniform scale s, MSCALE_X holds s·cos θ and MSKEW_Y holds s·sin θ, so atan2
        // cancels s. Scale 2 with a 30° rotation gives atan2(1, 1.732) = 30.
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    /**
     * Corners in the order top-left, top-right, bottom-right, bottom-left as they appear on screen,
     * so a flipped sticker keeps its icons in place.
     */
    public void getBoundPoints(float[] points) {
        float w = getWidth();
        float h = getHeight();
        // Swapping the edges keeps points[0..1] at the corner shown top-left. With w=100, h=50 and
        // a horizontal flip, the first point is (100,0) and the second is (0,0).
        float left = isFlippedHorizontally ? w : 0;
        float right = isFlippedHorizontally ? 0 : w;
        float top = isFlippedVertically ? h : 0;
        float bottom = isFlippedVertically ? 0 : h;
        points[0] = left;
        points[1] = top;
        points[2] = right;
        points[3] = top;
        points[4] = right;
        points[5] = bottom;
        points[6] = left;
        points[7] = bottom;
    }

    /**
     * dst and src may hold several x,y pairs; passing the output of getBoundPoints as src gives
     * the on-screen corners.
     */
    public void getMappedPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    public PointF getCenterPoint() {
        PointF center = new PointF();
        fillCenterPoint(center);
        return center;
    }

    /**
     * This is the local centre, not mapped through the matrix: a 200×100 box gives (100,50)
     * wherever it sits.
     */
    public void fillCenterPoint(PointF dst) {
        dst.set(getWidth() / 2, getHeight() / 2);
    }

    // 把贴纸自身的中心写进 pivot，用作翻转的支点
    public void setPivot(PointF pivot) {
        // The pivot is in the sticker's own coordinates, unlike getScalePivot, which is on the
        // canvas.
        fillCenterPoint(pivot);
    }

    public PointF getMappedCenterPoint() {
        PointF center = new PointF();
        getMappedCenterPoint(center, new float[2], new float[2]);
        return center;
    }

    /**
     * Writes the on-screen centre into dst; src and mappedPoints are scratch arrays of 2.
     */
    public void getMappedCenterPoint(PointF dst, float[] mappedPoints, float[] src) {
        // Example: a 200×100 box translated by (50,30) maps (100,50) to (150,80).
        src[0] = getWidth() / 2;
        src[1] = getHeight() / 2;
        matrix.mapPoints(mappedPoints, src);
        dst.set(mappedPoints[0], mappedPoints[1]);
    }

    /**
     * Writes the on-screen position of the box's top-left corner into dst.
     */
    public void getMappedOriginPoint(PointF dst, float[] mappedPoints, float[] src) {
        src[0] = 0;
        src[1] = 0;
        matrix.mapPoints(mappedPoints, src);
        dst.set(mappedPoints[0], mappedPoints[1]);
    }

    // 缩放时的支点：贴纸在画布上的中心
    public PointF getScalePivot() {
        return getMappedCenterPoint();
    }

    /**
     * Whether the canvas point (point[0], point[1]) falls inside the transformed box.
     */
    public boolean contains(float[] point) {
        // A matrix with zero scale has no inverse, and such a sticker is treated as containing no
        // point.
        if (!matrix.invert(inverse)) {
            return false;
        }
        unrotatedPoint[0] = point[0];
        unrotatedPoint[1] = point[1];
        // Mapping the point back into the local box lets a plain rectangle check work for any
        // rotation, scale or skew; points on the edges count as inside.
        inverse.mapPoints(mappedPoint, unrotatedPoint);
        return mappedPoint[0] >= 0 && mappedPoint[0] <= getWidth()
                && mappedPoint[1] >= 0 && mappedPoint[1] <= getHeight();
    }

    /**
     * Empty hook that subclasses holding resources may override.
     */
    public void release() {
    }
}
