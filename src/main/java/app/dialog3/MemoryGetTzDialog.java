/*
 * Shows the reward dialog for a newly obtained illustration in one of three variants: a blank
 * variant when no image URL is set, a special variant, or a normal variant. Callers set the
 * context, image URL, special flag and listener. initView reads imageUrl and special, so these
 * must be set before it runs. The entrance plays in two phases. First the illustration scales up.
 * Only when that phase ends do the halo, Lottie view, title, notes and continue button become
 * visible and fade in. A background image keeps rotating throughout. Continue notifies the
 * listener and then dismisses.
 */
package app.dialog3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.util.ClickUtils;
import app.util.ResourceUtils;
import app.dialog2.BaseDialog;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;

import com.airbnb.lottie.LottieAnimationView;
import com.valmevik.module_main.R;

/**
 * 手帐图鉴获取新插画
 */
public class MemoryGetTzDialog extends BaseDialog {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 背景光环
     */
    public RelativeLayout rotateContainer;

    /**
     * 背景
     */
    public ImageView rotateBg;

    /**
     * Lav
     */
    public LottieAnimationView lottieView;

    /**
     * 插画容器
     */
    public RelativeLayout tzContainer;

    /**
     * 空白图片
     */
    public ImageView blankImage;

    /**
     * 插画
     */
    public ImageView tzImage;

    /**
     * 标题
     */
    public ImageView titleImage;

    /**
     * 通知
     */
    public LinearLayout noteLayout;

    /**
     * 提示内容
     */
    public TextView contentText1;

    /**
     * 提示内容
     */
    public TextView contentText2;

    /**
     * 继续按钮
     */
    public TextView continueText;

    /**
     * Listener
     */
    public ContinueListener listener;

    /**
     * 旋转动画
     */
    public RotateAnimation rotateAnimation;

    /**
     * 插画Url
     */
    public String imageUrl;

    /**
     * 是否是特殊插画
     */
    public boolean special;

    /**
     * Single callback fired by the continue button just before the dialog dismisses itself.
     */
    public interface ContinueListener {
        /**
         * 点击了继续
         */
        void onContinue();
    }


    /**
     * Stores the context that Glide needs in initView and passes it to init. Returns this for
     * chaining.
     */
    public MemoryGetTzDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    /**
     * An empty or null URL selects the blank-illustration variant in initView.
     */
    public MemoryGetTzDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Only consulted when an image URL is present. With no URL, the blank variant is shown
     * whatever this flag holds.
     */
    public MemoryGetTzDialog setSpecial(boolean special) {
        this.special = special;
        return this;
    }

    public MemoryGetTzDialog setListener(ContinueListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.memory_dialog_get_tz;
    }

    /**
     * Decides the variant first and then starts the animation, so the animation scales whichever
     * illustration view was made visible.
     */
    @Override
    public void initView() {
        rotateContainer = getContentView().findViewById(R.id.rl_rotate);
        rotateBg = getContentView().findViewById(R.id.iv_bg_rotate);
        lottieView = getContentView().findViewById(R.id.lav);
        tzContainer = getContentView().findViewById(R.id.rl_tz_container);
        blankImage = getContentView().findViewById(R.id.iv_blank);
        tzImage = getContentView().findViewById(R.id.iv_tz);
        titleImage = getContentView().findViewById(R.id.iv_title);
        noteLayout = getContentView().findViewById(R.id.ll_note);
        contentText1 = getContentView().findViewById(R.id.tv_content01);
        contentText2 = getContentView().findViewById(R.id.tv_content02);
        continueText = getContentView().findViewById(R.id.tv_continue);

        // TextUtils.isEmpty treats both null and "" as empty. In that case only blankImage is made
        // visible here, and tzContainer is left as the layout defines it.
        if (TextUtils.isEmpty(imageUrl)) {
            // 获取空白插画
            titleImage.setImageResource(R.drawable.memory_tz_blank_title);
            blankImage.setVisibility(View.VISIBLE);
            contentText1.setText(ResourceUtils.getString(R.string.memory_get_tz_blank_note01));
            contentText2.setText(ResourceUtils.getString(R.string.memory_get_tz_blank_note02));
        } else {
            // 获取正常插画
            Glide.with(context)
                    .load(ApiServiceFactory.createApiService(imageUrl))
                    .into(tzImage);
            // In this branch only tzContainer is made visible. blankImage is not touched, and the
            // Glide load fills tzImage inside that container.
            tzContainer.setVisibility(View.VISIBLE);
            // The special flag chooses the title image and both note strings. In either case the
            // first note is parsed as HTML with Html.fromHtml, while the second is set as plain
            // text.
            if (special) {
                // 获取特殊手帐
                titleImage.setImageResource(R.drawable.memory_get_tz_special_title);
                contentText1.setText(Html.fromHtml(ResourceUtils.getString(R.string.memory_get_tz_special_note01)));
                contentText2.setText(ResourceUtils.getString(R.string.memory_get_tz_special_note02));
            } else {
                titleImage.setImageResource(R.drawable.memory_get_tz_title);
                contentText1.setText(Html.fromHtml(ResourceUtils.getString(R.string.memory_get_tz_success_note01)));
                contentText2.setText(ResourceUtils.getString(R.string.memory_get_tz_success_note02));
            }
        }

        animateIn();

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                if (listener != null) {
                    listener.onContinue();
                }
                // dismiss runs even without a listener, so continue always closes the dialog.
                dismiss();
            }
        });
    }

    /**
     * 插画动画效果
     */
    private void animateIn() {
        // Spins the background around its own centre (pivot 0.5 of width and height) through 360
        // degrees every 5000 ms. The linear interpolator keeps the speed constant at 72 degrees
        // per second, and INFINITE repeat keeps it turning until the view is cleared.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator rotateInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(rotateInterpolator);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateBg.startAnimation(rotateAnimation);

        // First phase: both the illustration container and the blank image scale from 0 to full
        // size on both axes together over 1000 ms. This covers whichever of the two initView made
        // visible.
        AnimatorSet titleSet = new AnimatorSet();
        ObjectAnimator tzXObjAnim = ObjectAnimator.ofFloat(tzContainer, "scaleX", 0.0f, 1.0f);
        ObjectAnimator tzYObjAnim = ObjectAnimator.ofFloat(tzContainer, "scaleY", 0.0f, 1.0f);

        ObjectAnimator blankXObjAnim = ObjectAnimator.ofFloat(blankImage, "scaleX", 0.0f, 1.0f);
        ObjectAnimator blankYObjAnim = ObjectAnimator.ofFloat(blankImage, "scaleY", 0.0f, 1.0f);
        titleSet.setDuration(1000);
        titleSet.playTogether(tzXObjAnim, tzYObjAnim, blankXObjAnim, blankYObjAnim);

        // Second phase: fades five views from alpha 0 to 1 over 1000 ms. It is built here but
        // started only from the first phase's end callback, so the full entrance takes about 2000
        // ms.
        AnimatorSet afterSet = new AnimatorSet();
        ObjectAnimator rotateAlphaObjAnim = ObjectAnimator.ofFloat(rotateContainer, "alpha", 0.0f, 1.0f);
        ObjectAnimator lottieAlphaObjAnim = ObjectAnimator.ofFloat(lottieView, "alpha", 0.0f, 1.0f);
        ObjectAnimator titleAlphaObjAnim = ObjectAnimator.ofFloat(titleImage, "alpha", 0.0f, 1.0f);
        ObjectAnimator noteAlphaObjAnim = ObjectAnimator.ofFloat(noteLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator continueAlphaObjAnim = ObjectAnimator.ofFloat(continueText, "alpha", 0.0f, 1.0f);
        afterSet.setDuration(1000);
        afterSet.playTogether(rotateAlphaObjAnim, lottieAlphaObjAnim, titleAlphaObjAnim, noteAlphaObjAnim, continueAlphaObjAnim);

        titleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The five views are made visible only at this point, just before afterSet starts
                // them at alpha 0, so the fade is how they first appear. Animator also calls
                // onAnimationEnd after a cancel, so a cancelled first phase still reveals them.
                rotateContainer.setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.VISIBLE);
                noteLayout.setVisibility(View.VISIBLE);
                continueText.setVisibility(View.VISIBLE);
                afterSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        titleSet.start();
    }

}
