/*
 * Runs a slide-up opacity panel tied to one indexed item, with a delete button beside the seek
 * bar. setChangeAlpha records the item's position and loads its alpha into the bar; later drags
 * report a 10%–100% value for that position through OnBgAlphaListener, and delete hides the panel
 * then reports the same position. Each progress change rewrites and moves a percent label through
 * viewObj. showHalf and hide animate this view's bottom margin through mViewObj and report the new
 * showType to stateListener.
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

public class BgAlphaLayout extends AbsLayout implements View.OnClickListener {

    public FrameLayout flAlpha;
    public FrameLayout flLayout;
    public SeekBar mSeekBar;
    public TextView tvDelete;
    public TextView tvPercent;
    public ImageView ivClose;
    /**
     * The label's inflated left margin, its position at progress 0.
     */
    public int startLeft;

    public ViewObj viewObj;

    public interface OnBgAlphaListener {
        void onAlpha(int position, float alpha);

        void onDelete(int position);
    }

    public OnBgAlphaListener listener;

    /**
     * Set only by setChangeAlpha; stays -1 until then, and that value reaches the listener if it
     * fires first.
     */
    public int position = -1;

    public BgAlphaLayout(@NonNull Context context) {
        this(context, null);
    }

    public BgAlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgAlphaLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        setClipChildren(false);
        // Children can draw past their parents' bounds, so the label is not clipped as its margin
        // changes.
        setClipToPadding(false);

        View v = LayoutInflater.from(context).inflate(R.layout.edit_bg_alpha_layout, this);
        flAlpha = v.findViewById(R.id.flAlpha);
        flLayout = v.findViewById(R.id.flLayout);
        mSeekBar = v.findViewById(R.id.mSeekBar);
        tvDelete = v.findViewById(R.id.tvDelete);
        tvPercent = v.findViewById(R.id.tvPercent);
        ivClose = v.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // No onClick branch matches flAlpha; the listener only makes it clickable so taps on the
        // panel are consumed.
        v.findViewById(R.id.flAlpha).setOnClickListener(this);

        startLeft = ((MarginLayoutParams) tvPercent.getLayoutParams()).leftMargin;
        viewObj = new ViewObj(tvPercent, (MarginLayoutParams) tvPercent.getLayoutParams());

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvPercent.setText((10 + progress) + "%");
                // Moves the label with the thumb over flLayout's width less 26dp, scaled by
                // progress/max with integer division after the multiply.
                viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / seekBar.getMax());

                // Reports only user drags, as (10 + progress) / (10 + max); if max were 90,
                // progress 40 gives 50 / 100 = 0.5.
                if (listener != null && fromUser) {
                    listener.onAlpha(position, (10 + progress) * 1.0f / (10 + seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ending a drag only hides the label; the last value was already sent by
                // onProgressChanged.
                tvPercent.setVisibility(INVISIBLE);
            }
        });
    }

    public void setOnBgAlphaListener(OnBgAlphaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            hide();
        } else if (v.getId() == R.id.tvDelete) {
            // Hides first, then passes the stored position to onDelete.
            hide();
            if (listener != null) {
                listener.onDelete(position);
            }
        }
    }

    /**
     * Binds the panel to an item. With max 90, alpha 0.5 gives (int)(100 * 0.5) - 10 = 40, shown
     * as 50%. Any onProgressChanged this triggers has fromUser false, so the listener is not
     * called back.
     */
    public void setChangeAlpha(int position, float alpha) {
        this.position = position;
        int progress = ((int) ((10 + mSeekBar.getMax()) * alpha)) - 10;
        mSeekBar.setProgress(progress);
        viewObj.setMarginLeft(startLeft + progress * (flLayout.getWidth() - dp2px(26)) / mSeekBar.getMax());
    }

    @Override
    public boolean showing() {

        // TYPE_HIDE and TYPE_NO count as not showing; every other state counts as showing.
        return !(showType == TYPE_HIDE || showType == TYPE_NO);
    }

    @Override
    public void showHalf() {
        halfTime = 100;
        // Measured from flAlpha at call time, so the panel needs a layout pass first or the slide
        // distance is 0.
        halfHeight = flAlpha.getHeight();
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());

        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        animatorSet = new AnimatorSet();
        // Slides the bottom margin from -halfHeight to 0 in 100ms; ObjectAnimator writes
        // marginBottom on mViewObj each frame.
        ObjectAnimator o = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -halfHeight, 0);
        animatorSet.play(o);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void hide() {
        // State TYPE_NO leaves everything as it is: no state change, callback or animation.
        if(showType == TYPE_NO) {
            return;
        }
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = TYPE_HIDE;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        animatorSet = new AnimatorSet();
        // Slides back to -halfHeight, the height stored by the last showHalf, in 50ms.
        ObjectAnimator o = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), 0, -halfHeight);
        animatorSet.play(o);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(50L);
        animatorSet.start();
    }

}
