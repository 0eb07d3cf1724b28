/*
 * Shrinks ViewPager pages by their distance from the centre page.
 */
package com.valmevik.library_common.pageranim;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages beside the current one are shown smaller (down to 85%).
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // With position 0.5 the scale is 0.85 + 0.15 × 0.5 = 0.925, and beyond ±1 it stays at
        // 0.85.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.min(1f, Math.abs(position)));
        // A left page pivots on its right edge and a right page on its left edge, so both shrink
        // toward the centre page without opening a gap.
        page.setPivotX(position < 0 ? page.getWidth() : position > 0 ? 0 : page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
