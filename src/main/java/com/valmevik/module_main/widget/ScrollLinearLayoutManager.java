/*
 * A LinearLayoutManager whose smooth scrolls run at an adjustable pace, set by the speed field as
 * time per pixel before division by screen density, so a higher value scrolls more slowly.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLinearLayoutManager extends LinearLayoutManager {

    //速度系数,可以根据自己的喜好来调整
    public float speed = 25f;
    public Context context;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel; with the default 25 on a density-2 screen that
                // is 12.5 ms, so a 400-pixel scroll takes about 5 seconds.
                return speed / displayMetrics.density;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from LinearLayoutManager's own computation, so this scroller
                // heads toward the target the same way the default one does.
                return ScrollLinearLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * 设置速度系数，数值越大滚动越慢（会额外加上 0.3 倍屏幕密度）
     *
     * @param speed 速度系数
     */
    public void setSpeed(float speed) {
        // Adds 0.3 times density to the given value, e.g. setSpeed(10) on a density-3 screen
        // stores 10.9; writing the public field directly skips this addition.
        this.speed = speed + 0.3F * context.getResources().getDisplayMetrics().density;
    }
}
