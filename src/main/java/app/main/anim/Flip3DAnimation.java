/*
 * Rotates a view about the vertical axis from fromDegrees to toDegrees while moving it along the
 * depth axis, which gives a 3D flip. The Camera is only created in initialize, which the animation
 * framework calls before any frame is applied. applyTransformation depends on that order. The
 * reverse flag chooses whether the view moves away over the run or comes back from a distance.
 */
package app.main.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3DAnimation extends Animation {

    public final float depth, fromDegrees, pivotX, pivotY, toDegrees;

    public Camera camera;
    public final boolean reverse;

    public Flip3DAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        float from = this.fromDegrees;
        // Linear in the interpolated time. For example, 0 to 90 degrees at time 0.5 gives 45
        // degrees.
        float degrees = from + (this.toDegrees - from) * interpolatedTime;
        Matrix matrix = transformation.getMatrix();
        Camera camera = this.camera;
        // save and restore bracket each frame, so the translation and rotation do not build up
        // across frames.
        camera.save();
        // With reverse the depth goes from 0 to depth, pushing the view away as it turns.
        // Otherwise it starts at depth and returns to 0 by the end.
        if (this.reverse) {
            camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
        } else {
            camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera matrix and back afterwards makes the
        // rotation happen about pivotX/pivotY instead of the top-left corner.
        matrix.preTranslate(-this.pivotX, -this.pivotY);
        matrix.postTranslate(this.pivotX, this.pivotY);
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
