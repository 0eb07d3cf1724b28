/*
 * Single bottom-bar entry that inflates bottom_bar_item into itself and exposes the icon, label
 * and background container. Icon and text color go straight onto the inflated views, while
 * setSelectState switches the container background between the selector drawable and none.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

/**
 * File：底部栏ITEM
 */
public class BottomBarItem extends FrameLayout {

    public ImageView barIcon;
    public TextView barName;
    public LinearLayout barLayout;
    /**
     * Starts true, but no background is applied until setSelectState is called, so the flag and
     * the view can differ until then.
     */
    public boolean selectState = true;
    public int iconNormal = -1;
    public int iconPress = -1;

    /**
     * Both colors hold the same value; only normalTextColor is applied, in init and through
     * setBarTextColor.
     */
    public int pressTextColor = Color.parseColor("#F5DBC5");
    public int normalTextColor = Color.parseColor("#F5DBC5");

    public BottomBarItem(@NonNull Context context) {
        this(context, null);
    }

    public BottomBarItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout, so the three views are found inside
        // this item.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_item, this);
        barIcon = view.findViewById(R.id.bar_icon);
        barName = view.findViewById(R.id.bar_name);
        barLayout = view.findViewById(R.id.bar_layout);
        barName.setTextColor(normalTextColor);
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
        if (selectState) {
            barLayout.setBackgroundResource(R.drawable.bottom_bar_selector);
        } else {
            barLayout.setBackground(null);
        }
    }

    public void setBarIcon(@DrawableRes int resId) {
        // Records the resource id as well as showing it; iconNormal stays -1 until this is called.
        iconNormal = resId;
        barIcon.setImageResource(resId);
    }

    public void setBarName(String name) {
        barName.setText(name);
    }

    public void setBarTextColor(@ColorInt int normal) {
        normalTextColor = normal;
        barName.setTextColor(normal);
    }
}
