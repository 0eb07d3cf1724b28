/*
 * Wraps a view with its margin layout params so an animator can set width, height or a margin
 * through simple int setters. Each setter changes the params object and reapplies it with
 * setLayoutParams so the view lays out again.
 */
package com.yanzhenjie.album.app.album;

import android.view.View;
import android.view.ViewGroup;

/**
 * <p>Operation the view.</p>
 */
public class ViewObj {

    public final View view;
    public final ViewGroup.MarginLayoutParams params;

    public ViewObj(View view, ViewGroup.MarginLayoutParams params) {
        this.view = view;
        this.params = params;
    }

    public void setMarginBottom(int marginBottom) {
        this.params.bottomMargin = marginBottom;
        this.view.setLayoutParams(params);
    }

    public void setMarginLeft(int marginLeft) {
        this.params.leftMargin = marginLeft;
        this.view.setLayoutParams(params);
    }

    public void setMarginRight(int marginRight) {
        this.params.rightMargin = marginRight;
        this.view.setLayoutParams(params);
    }

    public void setMarginTop(int marginTop) {
        this.params.topMargin = marginTop;
        this.view.setLayoutParams(params);
    }

    public void setWidth(int width) {
        this.params.width = width;
        this.view.setLayoutParams(params);
    }

    /**
     * Called reflectively by the height animator in FolderSwitchView, once per animation frame.
     */
    public void setHeight(int height) {
        this.params.height = height;
        this.view.setLayoutParams(params);
    }

}
