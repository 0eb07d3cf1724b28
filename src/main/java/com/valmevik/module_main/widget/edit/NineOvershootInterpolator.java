/*
 * Eases from 0 up past 1, then settles back to 1 in damped oscillations. factor sets the length of
 * one oscillation in input units.
 */
package com.valmevik.module_main.widget.edit;

import android.view.animation.Interpolator;

/**
 * 上升后回弹插值器
 */
public class NineOvershootInterpolator implements Interpolator {
    public float factor = .6f;


    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -12 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }

    public static float bounce(float t) {
        return t * t * 8.0f;
    }

}
