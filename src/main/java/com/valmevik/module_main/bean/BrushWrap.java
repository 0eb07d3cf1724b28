/*
 * Sorting a list of these restores picture order by index, and bitmap stays null until a load sets
 * it.
 */
package com.valmevik.module_main.bean;

import android.graphics.Bitmap;

/**
 * One brush picture; index keeps the order of the picture list while loads finish in any order.
 */
public class BrushWrap implements Comparable<BrushWrap> {
    public final int index;
    public final String url;
    public Bitmap bitmap;

    public BrushWrap(int index, String url) {
        this.index = index;
        this.url = url;
    }

    @Override
    public int compareTo(BrushWrap other) {
        // Integer.compare avoids the overflow that subtracting the two indexes could hit.
        return Integer.compare(index, other.index);
    }
}
