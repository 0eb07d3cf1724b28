/*
 * Maps animation progress to an overshooting, oscillating curve that starts at 0 and settles at 1.
 */
package app.main.interp;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    /**
     * Width of one oscillation in input units. A smaller period makes more wobbles over the 0 to 1
     * range.
     */
    public float period = 0.40000001f;

    // exponentially damped sine wave settling at 1
    public float getInterpolation(float input) {
        // At input 0 the phase is minus a quarter turn, so sin is -1 and the result is 0. At input
        // 1 the phase is 4.5 turns, so sin is 1 and the factor 2^-10 gives about 1.001.
        return (float) (Math.pow(2.0D, -10.0F * input) * Math.sin((input - this.period / 4.0F) * 6.283185307179586D / this.period) + 1.0D);
    }
}
