/*
 * Pairs a view with its margin layout params so that a single size or margin field can be changed
 * and applied in one call. Each setter writes into the shared params object and sets it back on
 * the view, which requests a new layout pass.
 */
package com.valmevik.module_main.widget.edit;

import android.view.View;
import android.view.ViewGroup;

public class ViewObj {
    public final ViewGroup.MarginLayoutParams params;
    public final View view;

    public ViewObj(View view, ViewGroup.MarginLayoutParams params) {
        this.view = view;
        this.params = params;
    }


    /**
     * Takes pixels or the MATCH_PARENT and WRAP_CONTENT constants.
     */
    public void setWidth(int width) {
        params.width = width;
        view.setLayoutParams(params);
    }

    public void setHeight(int height) {
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setMarginRight(int right) {
        params.rightMargin = right;
        view.setLayoutParams(params);
    }

    public void setMarginTop(int top) {
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    public void setMarginBottom(int bottom) {
        params.bottomMargin = bottom;
        view.setLayoutParams(params);
    }

    public void setMarginLeft(int left) {
        params.leftMargin = left;
        view.setLayoutParams(params);
    }
}
