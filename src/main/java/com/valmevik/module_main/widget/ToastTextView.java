/*
 * Text view that sets a font from the app's assets when built and plays the anim_toast animation
 * each time it is attached to a window. It registers itself as its own attach listener; detaching
 * does nothing.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppContextHolder;

import com.valmevik.module_main.R;

public class ToastTextView extends AppCompatTextView implements View.OnAttachStateChangeListener{
    public ToastTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ToastTextView(Context context) {
        super(context);
        initView();
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    //初始化View
    private void initView() {
        addOnAttachStateChangeListener(this);
        // Loaded from the application context's assets at a fixed path on every construction;
        // Typeface.createFromAsset throws if that asset is missing.
        Typeface typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "fonts/Aa喵不可言.ttf");
        this.setTypeface(typeface);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Runs on every attach, so a view that is removed and added again replays the animation.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_toast);
        view.startAnimation(animation);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
