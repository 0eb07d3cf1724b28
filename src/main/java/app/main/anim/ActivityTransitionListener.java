/*
 * Animation listener that forwards the end of an animation to notifyFinished, together with the
 * transition id given at construction. notifyFinished is empty here, so the end has no effect
 * unless a subclass overrides it. The start and repeat callbacks do nothing.
 */
package app.main.anim;

import android.app.Activity;
import android.view.animation.Animation;

public class ActivityTransitionListener implements Animation.AnimationListener {

    public int transitionId;
    public Activity activity;
    public Object target;

    public ActivityTransitionListener(Activity activity, int transitionId) {
        this.activity = activity;
       this.transitionId = transitionId;
    }

    public void notifyFinished(int transitionId) {

    }

    /**
     * Passes the stored id rather than reading anything from the animation, so one listener always
     * reports the same transition.
     */
    public void onAnimationEnd(Animation animation) {
        notifyFinished(this.transitionId);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public final class ReadTransitionIdTask implements Runnable {

        public void run() {
            int transitionId = ActivityTransitionListener.this.transitionId;
        }
    }


}
