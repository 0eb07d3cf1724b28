/*
 * Scales a bitmap to exact dimensions with filtering, not keeping its aspect ratio.
 */
package com.valmevik.module_main.utils;

import android.graphics.Bitmap;

public class BitmapUtil {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
