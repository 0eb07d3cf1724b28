/*
 * Damped-sine easing curve. With factor 0.6, input 0 gives 0, and near 1 the output swings around
 * 1 with shrinking amplitude, so animations overshoot and then settle.
 */
package com.yanzhenjie.album.app.album;

import android.view.animation.Interpolator;

/**
 * <p>A custom interpolator.</p>
 */
public class FolderInterpolator implements Interpolator {

    public float factor = 0.6f;

    @Override
    public float getInterpolation(float v) {
        return (float) (Math.pow(2, -12 * v) * Math.sin((v - factor / 4) * (2 * Math.PI) / factor) + 1);
    }

    public static float bounce(float t) {
        return t * t * 8;
    }
}
