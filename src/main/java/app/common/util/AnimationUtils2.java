/*
 * Builds and starts view animations: an endless spin around the view's center, a one-shot flip
 * with fade-out, and four staggered endless vertical bobbing motions. The two void methods create
 * new animators on each call and keep no reference to them, so this class cannot stop them later.
 * createRotateAnimation only returns its animation, and the caller must start it.
 */
package app.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * @description: 动画工具类
 */
public class AnimationUtils2 {

    //创建旋转动画
    public static RotateAnimation createRotateAnimation() {
        //从0旋转到360度
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                //0.5倍宽
                Animation.RELATIVE_TO_SELF, 0.5f,
                //0.5倍高
                Animation.RELATIVE_TO_SELF, 0.5f);
        // A linear interpolator keeps the angular speed constant, so repeats join without slowing
        // at each 360° mark.
        anim.setInterpolator(new LinearInterpolator());   //线性变化
        anim.setDuration(1000);   //持续时长1秒
        anim.setRepeatCount(Animation.INFINITE);  //无限重复
        return anim;
    }

    /**
     * Rotates around the Y axis from 0° to 180° while fading alpha from 1 to 0, both over the same
     * duration. Nothing resets the view afterwards, so it ends fully transparent and turned 180°
     * around the Y axis.
     */
    public static void flipFadeAnimation(View target, long duration) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "rotationY",
                0F, 180F);
        //透明度 1->0
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "alpha",
                1f, 0f);
        AnimatorSet flipFadeSet = new AnimatorSet();
        flipFadeSet.setDuration(duration);  //设置动画时长

        flipFadeSet.playTogether(animator1, animator2);
        flipFadeSet.start();
    }

    public static void startFloatAnimations(View img1, View img2, View img3, View img4) {//上下浮动动画，有点像漂浮的枯叶一样

        // Over 4000 ms the view passes through the offsets 0, 10, -10 and 0 pixels, with evenly
        // spaced keyframes, so each segment takes about 1333 ms.
        ObjectAnimator floatAnimation1 = ObjectAnimator.ofFloat(img1, "translationY",
                0, 10, -10, 0);
        floatAnimation1.setDuration(4000);
        floatAnimation1.setRepeatCount(ObjectAnimator.INFINITE);
        floatAnimation1.setInterpolator(new LinearInterpolator());//线性变化
        floatAnimation1.start();

        ObjectAnimator floatAnimation2 = ObjectAnimator.ofFloat(img2, "translationY",
                0, -10, 10, 0);
        floatAnimation2.setDuration(4000);
        floatAnimation2.setRepeatCount(ObjectAnimator.INFINITE);
        floatAnimation2.setInterpolator(new LinearInterpolator());
        floatAnimation2.setStartDelay(600);  //延时播放
        floatAnimation2.start();

        ObjectAnimator floatAnimation3 = ObjectAnimator.ofFloat(img3, "translationY",
                0, 10, -10, 0);
        floatAnimation3.setDuration(4000);
        floatAnimation3.setRepeatCount(ObjectAnimator.INFINITE);
        floatAnimation3.setInterpolator(new LinearInterpolator());
        floatAnimation3.setStartDelay(200);
        floatAnimation3.start();

        ObjectAnimator floatAnimation4 = ObjectAnimator.ofFloat(img4, "translationY",
                0, -10, 10, 0);
        floatAnimation4.setDuration(4000);
        floatAnimation4.setRepeatCount(ObjectAnimator.INFINITE);
        floatAnimation4.setInterpolator(new LinearInterpolator());
        floatAnimation4.setStartDelay(400);
        floatAnimation4.start();
    }


}
