/*
 * Runs a slide-up panel whose seek bar picks a value from 10% to 100% and reports it to
 * OnAlphaListener as a fraction. init inflates the layout and wires the bar so each progress
 * change updates a floating percent label and moves it along the track through viewObj.
 * setChangeAlpha loads an outside value into the bar. showHalf and hide animate this view's bottom
 * margin through mViewObj, store the new showType and tell stateListener before the animation
 * starts.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

public class AlphaLayout extends AbsLayout implements View.OnClickListener {

    public FrameLayout flAlpha;
    public FrameLayout flLayout;
    public SeekBar mSeekBar;
    public TextView tvPercent;
    public ImageView ivClose;
    /**
     * Left margin of tvPercent as inflated, used as the label's position at progress 0.
     */
    public int startLeft;

    public ViewObj viewObj;

    public interface OnAlphaListener {
        void onAlpha(int position, float alpha);
    }

    public OnAlphaListener listener;

    public AlphaLayout(@NonNull Context context) {
        this(context, null);
    }

    public AlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        // Children may draw outside their parents' bounds, so a label moved by margin changes is
        // not clipped.
        setClipChildren(false);
        setClipToPadding(false);

        View v = LayoutInflater.from(context).inflate(R.layout.edit_alpha_layout, this);
        flAlpha = v.findViewById(R.id.flAlpha);
        flLayout = v.findViewById(R.id.flLayout);
        mSeekBar = v.findViewById(R.id.mSeekBar);
        tvPercent = v.findViewById(R.id.tvPercent);
        ivClose = v.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        // onClick has no branch for flAlpha, but registering the listener makes it clickable, so
        // taps on the panel are consumed here.
        v.findViewById(R.id.flAlpha).setOnClickListener(this);

        startLeft = ((MarginLayoutParams) tvPercent.getLayoutParams()).leftMargin;
        viewObj = new ViewObj(tvPercent, (MarginLayoutParams) tvPercent.getLayoutParams());

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the bar starts at 10%, so the shown value is offset by 10
                tvPercent.setText((10 + progress) + "%");
                // The label tracks the thumb across flLayout's width less 26dp, scaled by
                // progress/max, multiplying before the integer division. If that width were 300px,
                // dp2px(26) gave 78 and max were 90, progress 45 gives 45 * 222 / 90 = 111px past
                // startLeft.
                viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / seekBar.getMax());

                // Only user drags are reported. The fraction maps progress 0..max onto 10..max+10,
                // so with max 90 progress 0 reports 0.1 and progress 90 reports 1.0.
                if (listener != null && fromUser) {
                    listener.onAlpha(0, (10 + progress) * 1.0f / (10 + seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(INVISIBLE);
                // Sends the settled value once more when the drag ends.
                if (listener != null) {
                    listener.onAlpha(0, (10 + seekBar.getProgress()) * 1.0f / (10 + seekBar.getMax()));
                }
            }
        });
    }

    public void setOnAlphaListener(OnAlphaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            hide();
        }
    }

    /**
     * Inverts the listener's mapping: with max 90, alpha 0.5 gives (int)(100 * 0.5) - 10 = 40,
     * shown as 50%. A resulting onProgressChanged has fromUser false, so the value is not echoed
     * back.
     */
    public void setChangeAlpha(float alpha) {
        int progress = ((int) ((10 + mSeekBar.getMax()) * alpha)) - 10;
        mSeekBar.setProgress(progress);
        viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / mSeekBar.getMax());
    }

    @Override
    public boolean showing() {

        return !(showType == TYPE_HIDE || showType == TYPE_NO);
    }

    @Override
    public void showHalf() {
        // halfHeight is read from flAlpha now; before layout getHeight returns 0 and the slide
        // covers no distance.
        halfTime = 100;
        halfHeight = flAlpha.getHeight();
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());

        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        animatorSet = new AnimatorSet();
        // Raises the bottom margin from -halfHeight to 0 over 100ms; ObjectAnimator sets
        // marginBottom on mViewObj each frame.
        ObjectAnimator o = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -halfHeight, 0);
        animatorSet.play(o);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void hide() {
        // In state TYPE_NO there is no state change, listener call or animation.
        if(showType == TYPE_NO) {
            return;
        }
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = TYPE_HIDE;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        animatorSet = new AnimatorSet();
        // Reverses showHalf's slide in 50ms, using the halfHeight stored by the last showHalf.
        ObjectAnimator o = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), 0, -halfHeight);
        animatorSet.play(o);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(50L);
        animatorSet.start();
    }

}
