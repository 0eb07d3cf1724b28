/*
 * Pairs a loaded BitmapDrawable with the url it came from, so the picture can be matched back to
 * its source; both fields are final.
 */
package com.valmevik.module_main.bean;

import android.graphics.drawable.BitmapDrawable;

/**
 * A brush picture loaded from url.
 */
public class BrushBeanWrap {
    public final BitmapDrawable bitmap;
    public final String url;

    public BrushBeanWrap(BitmapDrawable bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    public BitmapDrawable getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }
}
