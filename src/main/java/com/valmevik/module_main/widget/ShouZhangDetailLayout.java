/*
 * A LinearLayout that can render its current content into a new bitmap of a given size.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ShouZhangDetailLayout extends LinearLayout {
    public ShouZhangDetailLayout(Context context) {
        super(context);
    }

    /**
     * Draws the view at its current layout onto a new ARGB_8888 bitmap; content outside width by
     * height is cut off, and both sizes must be positive or createBitmap throws.
     */
    public Bitmap captureBitmap(int width, int height) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        returnedBitmap.setHasAlpha(true);
        draw(canvas);
        return returnedBitmap;
    }

    public ShouZhangDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouZhangDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this three-argument constructor sets a white background; views built through the
        // other two keep the background their attributes give, which the capture then shows.
        setBackgroundColor(Color.WHITE);
    }
}
