/*
 * Bottom panel with a two-row color grid that scrolls sideways and a seek bar for opacity,
 * reporting both through OnAlphaOrColorListener tagged with the current functionType. Unlike its
 * base class, it slides in and out by animating its bottom margin between -halfHeight and 0.
 * halfHeight is taken from the palette button's measured height. setChangeData loads the current
 * type, color and opacity: it builds the palette on first use and afterwards only moves the
 * selection. While the thumb is dragged, a percent label is shown and follows the thumb as its
 * left margin changes.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.Logger2;
import app.theme.ColorPalettes;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.ui.adapter.EditColorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both the close icon and the palette button.
 */
public class AlphaColorLayout extends AbsLayout implements View.OnClickListener {
    public EditColorAdapter colorAdapter;
    public SeekBar mSeekBar;
    public ImageView ivClose;
    public TextView tvPercent;
    public RecyclerView mRecyclerView;
    /**
     * The percent label's left margin as inflated. The label's position is computed as this value
     * plus an offset proportional to progress.
     */
    public int startLeft;
    /**
     * Wraps the percent label's layout params, separate from mViewObj, which wraps this panel's
     * own params.
     */
    public ViewObj viewObj;
    public FrameLayout flLayout;
    /**
     * 操作功能类型
     */
    public int functionType=FUNCTION_TYPE_TZ;

    /**
     * 调色板按钮
     */
    public FrameLayout flDisColor;

    /**
     * The default function type. Like FUNCTION_TYPE_BG, its value is only passed back to the
     * listener and is not otherwise read here.
     */
    public static final int FUNCTION_TYPE_TZ = 0;
    /**
     * 背景色
     */
    public static final int FUNCTION_TYPE_BG = 1;

    public OnAlphaOrColorListener listener;

    public void setOnAlphaOrColorListener(OnAlphaOrColorListener listener) {
        this.listener = listener;
    }

    public interface OnAlphaOrColorListener {
        /**
         *
         * @param action
         *                  0：滑动过程中
         *                  1：停止滑动
         * @param alpha 0.0~1.0
         */
        void onAlpha(int action, int functionType, float alpha);
        /**
         * Receives the palette string of the tapped color, and is called only when the selection
         * changes.
         */
        void onColor(int functionType, String color);
    }

    public AlphaColorLayout(@NonNull Context context) {
        this(context, null);
    }

    public AlphaColorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaColorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Inflates directly into this view, so the layout's children become children of the panel.
     * startLeft is read right after inflation, before any drag has moved the label.
     */
    private void init(Context context) {
        // Turning clipping off lets children draw past this panel's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_tz_discolor_alpha_layout, this);
        flDisColor = (FrameLayout) view.findViewById(R.id.flDisColor);
        flLayout = (FrameLayout) view.findViewById(R.id.flLayout);
        mSeekBar = (SeekBar) view.findViewById(R.id.mSeekBar);
        tvPercent = (TextView) view.findViewById(R.id.tvPercent);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        this.initRecyclerView(view, context);
        flDisColor.setOnClickListener(this);

        startLeft = ((MarginLayoutParams) tvPercent.getLayoutParams()).leftMargin;
        viewObj = new ViewObj(tvPercent, (MarginLayoutParams) tvPercent.getLayoutParams());

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shown offset by 10, so progress 0 reads 10%. With a max of 90 the
                // label runs from 10% to 100%.
                tvPercent.setText((progress + 10) + "%");
                // Moves the label across the container width minus 26 dp, in proportion to
                // progress and with integer division. With a usable width of 300 px, a max of 90
                // and progress 45, the label sits 150 px right of startLeft.
                viewObj.setMarginLeft(startLeft + (progress * (flLayout.getWidth() - dp2px(26))) / seekBar.getMax());
                // Only user drags report here, with action 0. Alpha is (progress + 10) / (max +
                // 10), so with a max of 90, progress 40 gives 0.5.
                if (listener != null && fromUser) {
                    listener.onAlpha(0, functionType, (progress + 10) * 1.0f / (seekBar.getMax() + 10));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPercent.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb hides the label and reports the final alpha with action 1,
                // using the same formula.
                tvPercent.setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onAlpha(1, functionType, (seekBar.getProgress() + 10) * 1.0f / (seekBar.getMax() + 10));
                }
            }
        });
    }

    private void initRecyclerView(View view, Context context) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // Two spans with horizontal orientation lay the colors out in two rows that scroll
        // sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        colorAdapter = new EditColorAdapter();
        mRecyclerView.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ColorBean colorBean = colorAdapter.getData().get(position);
            // Stops at the first selected color. If it is the tapped one, the handler returns with
            // no redraw and no callback. Otherwise only that color is cleared before the tapped
            // color is selected.
            for (int i = 0, size = colorAdapter.getData().size(); i < size; i++) {
                if (colorAdapter.getData().get(i).isSelected()) {
                    if (i == position) {
                        return;
                    }
                    colorAdapter.getData().get(i).setSelected(false);
                    break;
                }
            }
            colorBean.setSelected(true);
            colorAdapter.notifyDataSetChanged();
            if (listener != null) {
                // The color is logged and then sent to the listener with the current functionType.
                Logger2.logError(colorBean.getColor());
                listener.onColor(functionType, colorBean.getColor());
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon hides the panel with the sliding animation defined below.
        if (id == R.id.ivClose) {
            hide();
        }
    }

    @Override
    public void showHalf() {
        // Replaces the base height animation with a 100 ms slide: halfHeight becomes the palette
        // button's current height, and the bottom margin moves from -halfHeight to 0. If the
        // button has not been laid out yet, its height is 0 and nothing visibly slides. animState
        // is left unchanged, so the base checkAnimState sets no height for this panel.
        halfTime = 100;
        halfHeight = flDisColor.getHeight();
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                mViewObj,
                "marginBottom", new IntEvaluator(),
                -halfHeight, 0
        );
        animatorSet.play(objectAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    /**
     * On the first call the adapter is empty, so one bean is built per palette color, with those
     * equal to color marked as selected. Later calls clear selections that differ from color, then
     * select the match and scroll to it. A color that matches nothing leaves no color selected.
     */
    public void setChangeData(int functionType, float alpha, String color) {
        this.functionType = functionType;
        if (colorAdapter.getData().size() <= 0) {
            List<ColorBean> colorBeans = new ArrayList<>();
            List<String> mColorPalettes = new ArrayList<>();
            mColorPalettes.addAll(ColorPalettes.getSwappedPalette());
            for (int i = 0, size = mColorPalettes.size(); i < size; i++) {
                colorBeans.add(new ColorBean(mColorPalettes.get(i), mColorPalettes.get(i).equals(color)));
            }
            colorAdapter.setNewData(colorBeans);
        } else {
            for (int i = 0, size = colorAdapter.getData().size(); i < size; i++) {
                if (colorAdapter.getData().get(i).isSelected() && !colorAdapter.getData().get(i).getColor().equals(color)) {
                    colorAdapter.getData().get(i).setSelected(false);
                } else if (colorAdapter.getData().get(i).getColor().equals(color)) {
                    colorAdapter.getData().get(i).setSelected(true);
                    mRecyclerView.scrollToPosition(i);
                }
            }
        }
        colorAdapter.notifyDataSetChanged();
        // Inverts the alpha formula: with a max of 90 and alpha 0.5, progress is 50 and the bar is
        // set to 40. The cast truncates toward zero.
        int progress = (int) ((mSeekBar.getMax() + 10) * alpha);
        // A programmatic setProgress reports fromUser as false, so onProgressChanged moves the
        // label but does not call onAlpha.
        mSeekBar.setProgress(progress - 10);
        viewObj.setMarginLeft(startLeft + ((progress - 10) * (flLayout.getWidth() - dp2px(26))) / mSeekBar.getMax());
    }

    /**
     * 隐藏
     */
    @Override
    public void hide() {
        // Slides the panel out over halfTime by moving the bottom margin from 0 to -halfHeight;
        // the layout height itself does not change.
        if (showType == TYPE_NO) {
            return;
        }
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        showType = TYPE_HIDE;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                mViewObj,
                "marginBottom", new IntEvaluator(),
                0, -halfHeight
        );
        animatorSet.play(objectAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    /**
     * 是否显示中
     */
    @Override
    public boolean showing() {
        // Ignores the layout height, since this panel animates its margin rather than its height.
        // Any state other than TYPE_HIDE or TYPE_NO counts as showing.
        return showType != AlphaColorLayout.TYPE_HIDE && showType != AlphaColorLayout.TYPE_NO;
    }
}
