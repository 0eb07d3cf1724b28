/*
 * Base for bottom panels that expand and collapse by changing their own layout height between
 * startHeight, halfHeight and allHeight. showHalf, showAll and allToHalf each wrap the current
 * MarginLayoutParams in a ViewObj, record showType and animState, and tell the state listener.
 * Each then cancels any running AnimatorSet and starts a new one on the "height" property. hide
 * sets the start height at once with no animation. showType starts at TYPE_NO, and until a show
 * method changes it, hide and checkAnimState return without doing anything.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 底部菜单框基类
 */
public abstract class AbsLayout extends FrameLayout {

    /**
     * 关闭
     */
    public static final int TYPE_NO = -1;
    /**
     * 显示半屏
     */
    public static final int TYPE_HALF = 1;
    /**
     * 显示全屏
     */
    public static final int TYPE_ALL = 2;
    /**
     * 隐藏
     */
    public static final int TYPE_HIDE = 0;

    /**
     * 半屏到全屏
     */
    public static final int ANIM_HALF_ALL = 1;

    /**
     * 全屏到半屏
     */
    public static final int ANIM_ALL_HALF = 2;

    /**
     * 不显示到半屏
     */
    public static final int ANIM_START_HALF = 0;

    /**
     * 蒙层全部不显示
     */
    public static final int ANIM_HIDE = 3;

    /**
     * 显示状态
     */
    public int showType = TYPE_NO;
    /**
     * 动画状态
     */
    public int animState = -1;

    /**
     * 弹出菜单框改变状态监听
     */
    public OnLayoutChangeStateListener stateListener;

    /**
     * 一开始的高度
     */
    public int startHeight = dp2px(0);

    /**
     * 半屏高度
     */
    public int halfHeight = dp2px(270);

    /**
     * 全屏高度
     */
    public int allHeight = dp2px(510);

    /**
     * 过渡时间(毫秒)
     */
    public int halfTime = 600;

    /**
     * 代理,属性动画临时处理
     */
    public ViewObj mViewObj;


    /**
     * 动画处理
     */
    public AnimatorSet animatorSet;


    /**
     * 屏幕信息
     */
    public DisplayMetrics metrics;

    /**
     * 返回密度
     */
    public float getDensity() {
        // Until setDisplayMetrics is called, density comes from this view's resources. The height
        // field initializers take this path; it works because they run after the FrameLayout
        // constructor has stored the context.
        if (metrics == null) {
            return getResources().getDisplayMetrics().density;
        }
        return metrics.density;
    }

    /**
     * 转换dp尺寸
     */
    public int dp2px(int dp) {
        // Rounds to the nearest pixel: at density 2.75, dp2px(270) is 742.5 + 0.5, which truncates
        // to 743.
        return (int) (getDensity() * dp + 0.5);
    }

    /**
     * 主bar
     */
    public BottomBar bottomBar;

    public void setOnLayoutChangeStateListener(OnLayoutChangeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 检查位置，全屏，半屏，隐藏状态
     */
    public void checkAnimState() {
        // Cancels the running animation, which leaves the height wherever it stopped, then snaps
        // to the end height of the last requested transition. For example, after showAll sets
        // ANIM_HALF_ALL the height becomes allHeight at once. The value -1 means no transition has
        // been requested yet.
        if (showType == TYPE_NO) {
            return;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        switch (animState) {
            case -1:
                break;
            case ANIM_START_HALF:
            case ANIM_ALL_HALF:
                mViewObj.setHeight(halfHeight);
                break;
            case ANIM_HALF_ALL:
                mViewObj.setHeight(allHeight);
                break;
            case ANIM_HIDE:
                mViewObj.setHeight(startHeight);
                break;
        }
    }

    /**
     * Recomputes the half and full heights with the given density. startHeight stays as it is,
     * since 0 dp is 0 px at any density.
     */
    public void setDisplayMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
        halfHeight = dp2px(270);
        allHeight = dp2px(510);
    }

    public AbsLayout(@NonNull Context context) {
        this(context, null);
    }

    public AbsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定BOTTOM BAR
     */
    public void bindBar(BottomBar bar) {
        bottomBar = bar;
    }

    /**
     * 菜单框是否在显示状态
     */
    public boolean showing() {
        // Also requires the real layout height to be above zero, so a panel whose expand animation
        // has not yet raised its height counts as not showing. The cast requires the parent to
        // supply MarginLayoutParams.
        return showType != TYPE_HIDE && showType != TYPE_NO &&
                ((MarginLayoutParams) getLayoutParams()).height > 0;
    }

    /**
     * 显示半屏
     */
    public void showHalf() {
        // State and listener are updated before the animation starts, so the listener sees
        // TYPE_HALF while the height is still startHeight.
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = ANIM_START_HALF;
        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // ObjectAnimator drives the "height" property through the ViewObj's setHeight setter,
        // interpolating integers from startHeight to halfHeight over halfTime ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                mViewObj,
                "height", new IntEvaluator(),
                startHeight, halfHeight
        );
        animatorSet.play(objectAnimator);
        animatorSet.setInterpolator(new NineOvershootInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    /**
     * 显示全部
     */
    public void showAll() {
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        // Expands from halfHeight rather than from the current height, in a 200 ms linear
        // animation.
        animState = ANIM_HALF_ALL;
        showType = TYPE_ALL;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_ALL);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                mViewObj,
                "height", new IntEvaluator(),
                halfHeight, allHeight
        );
        animatorSet.play(objectAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * 显示全部到半屏
     */
    public void allToHalf() {
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        // The reverse of showAll: a 200 ms linear shrink from allHeight to halfHeight, reported as
        // TYPE_HALF.
        animState = ANIM_ALL_HALF;
        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                mViewObj,
                "height", new IntEvaluator(),
                allHeight, halfHeight
        );
        animatorSet.play(objectAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (showType == TYPE_NO) {
            return;
        }
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        animState = ANIM_HIDE;
        showType = TYPE_HIDE;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Nothing is animated here: any running animation is cancelled and dropped, and the height
        // is set straight to startHeight. animState becomes ANIM_HIDE, so a later checkAnimState
        // keeps the panel collapsed.
        animatorSet = null;
        mViewObj.setHeight(startHeight);
    }

    /**
     * 菜单框改变状态监听
     */
    public interface OnLayoutChangeStateListener {
        /**
         * Receives the panel and its new showType; this class sends TYPE_HALF, TYPE_ALL or
         * TYPE_HIDE.
         */
        void onChangeState(AbsLayout menuLayout, int showType);
    }
}
