/*
 * Style bar cell that inflates a layout holding two image views, a content image and a center
 * image, and lets callers set each one's drawable and size.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

public class BrushStyleBarItem extends FrameLayout {
    public ImageView ivCenter, ivContent;

    public BrushStyleBarItem(@NonNull Context context) {
        this(context, null);
    }

    public BrushStyleBarItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushStyleBarItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.brush_style_bar_item_layout, this);
        ivContent = view.findViewById(R.id.ivContent);
        ivCenter = view.findViewById(R.id.ivCenter);
    }

    public void setCenterImageResId(@DrawableRes int resId) {
        ivCenter.setImageResource(resId);
    }

    public void setContentImageResId(@DrawableRes int resId) {
        ivContent.setImageResource(resId);
    }

    /**
     * Replaces any existing layout params with new ones centered in this cell. Width and height
     * are used as given: either pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
     */
    public void setContentParam(int width, int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        ivContent.setLayoutParams(layoutParams);
    }

    /**
     * Works like setContentParam but for the center image, so both images are centered on the same
     * point.
     */
    public void setCenterParam(int width, int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        ivCenter.setLayoutParams(layoutParams);
    }
}
