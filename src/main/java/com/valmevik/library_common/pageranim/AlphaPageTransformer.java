/*
 * Fades ViewPager pages by their distance from the centre, then passes the same page and position
 * to an optional wrapped transformer, so effects can be chained.
 */
package com.valmevik.library_common.pageranim;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages beside the current one fade (down to 50%); then the wrapped transformer runs.
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    private final ViewPager.PageTransformer next;

    public AlphaPageTransformer(ViewPager.PageTransformer next) {
        this.next = next;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // With position 0 alpha is 1, with ±0.5 it is 0.75, and from ±1 outward it stays at 0.5
        // because |position| is capped at 1.
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.min(1f, Math.abs(position))));
        if (next != null) {
            next.transformPage(page, position);
        }
    }
}
