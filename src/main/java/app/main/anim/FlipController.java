/*
 * Starts 3D flips on a ViewGroup using Flip3DAnimation, pivoting about the view's centre with a
 * fixed depth of 310. Each flip lasts 700 ms, accelerates, and keeps its final frame. Only
 * startFlipIn attaches the ActivityTransitionListener, so only a flip-in's end reaches
 * notifyFinished with the stored transition id.
 */
package app.main.anim;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

public class FlipController {

    public ActivityTransitionListener listener;

    public FlipController(Activity activity, int transitionId) {
        listener = new ActivityTransitionListener(activity, transitionId);
    }


    public void startFlipIn(ViewGroup viewGroup, float fromDegrees, float toDegrees) {
        // The centre is read from the current size. A view that has not been laid out yet has
        // width and height 0, which puts the pivot at its top-left corner.
        float centerX = viewGroup.getWidth() / 2.0F;
        float centerY = viewGroup.getHeight() / 2.0F;
        Log.i("centerX =" + centerX, "centerX");
        Log.i("centerY =" + centerY, "centerY");
        // reverse is true, so the view recedes from depth 0 to 310 while it rotates.
        Flip3DAnimation animation = new Flip3DAnimation(fromDegrees, toDegrees, centerX , centerY , 310.0f, true);
        animation.setDuration(700);
        // Fill-after keeps the final rotation on screen instead of snapping back when the
        // animation ends.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(listener);
        viewGroup.startAnimation(animation);
    }

    public void startFlipOut(ViewGroup viewGroup, float fromDegrees, float toDegrees) {
        float centerX = viewGroup.getWidth() / 2.0F;
        float centerY = viewGroup.getHeight() / 2.0F;
        Log.i("centerX =" + centerX, "centerX");
        Log.i("centerY =" + centerY, "centerY");
        // Flip-out pivots about the computed view centre, like flip-in.
        Flip3DAnimation animation = new Flip3DAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, false);
        // No listener is attached here, so the end of a flip-out triggers no callback.
        animation.setDuration(700);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        viewGroup.startAnimation(animation);
    }

}
