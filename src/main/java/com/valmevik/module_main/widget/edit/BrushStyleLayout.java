/*
 * A bottom panel for choosing a brush's edit mode, color, opacity, line style and size. It slides
 * between three states by animating its bottom margin, inherited from AbsLayout: 0 when fully
 * shown, -allHeight + halfHeight when only the top bar shows, and -allHeight when hidden. Taps on
 * the style bar and its pop-up pickers move the panel between these states and report each choice
 * to OnChangeParamListener. setBrushType picks which bar items are visible and which size list is
 * used. showHalf must run first, because it is the only method that measures allHeight and
 * halfHeight.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ColorPalettes;
import app.theme.ScaleLevels;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.ui.adapter.EditColorAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class BrushStyleLayout extends AbsLayout implements View.OnClickListener {
    /**
     * Selects the size list and default size index; "line" uses lineBrushSizeList, any other value
     * or null uses otherBrushSizeList.
     */
    public String brushType;
    public TextView tvAlpha;
    public FrameLayout contentLayout;
    public LinearLayout topLayout;
    public RecyclerView mRecyclerView;
    public SeekBar mSeekBar;
    public BrushStyleBar mStyleBar;
    public SingleChoiceLayout mEditLayout;
    public SingleChoiceLayout brushSizeChooseLayout;
    public SingleChoiceLayout lineStyleLayout;
    public EditColorAdapter colorAdapter;

    public static final int defaultEditPosition = 1;
    public static final int defaultLinePosition = 1;
    public static final int defaultOtherSizePosition = 4;
    public static final int defaultLineSizePosition = 0;
    /**
     * Icons for the four style-bar items, in bar order: choose, color, line style and size;
     * initBar indexes this array by the same position.
     */
    public int[] barIcons = {R.drawable.brush_choose, R.drawable.brush_color_selector, R.drawable.brush_curve_selector, R.drawable.brush_size_bg};
    /**
     * Dot diameters in dp for the eight size choices; the same index is used to read
     * lineBrushSizeList and otherBrushSizeList, so both must hold at least eight entries.
     */
    public int[] barSizes = {5, 7, 10, 13, 16, 18, 20, 22};
    public int[] lineStyles = {R.drawable.brush_straight_selector, R.drawable.brush_curve_selector};
    public int[] editIcons = {R.drawable.brush_edit_selector, R.drawable.brush_style_edit_selector};
    /**
     * Brush sizes sent to the listener for the "line" type, filled from ScaleLevels in init and
     * indexed by size position.
     */
    public List<Float> lineBrushSizeList = new ArrayList<>();
    public List<Float> otherBrushSizeList = new ArrayList<>();
    public OnChangeParamListener listener;

    public BrushStyleLayout(@NonNull Context context) {
        this(context, null);
    }

    public BrushStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the children in a fixed order, but the listeners set here read fields assigned by
     * later init steps (for example, the bar listener reads brushSizeChooseLayout and
     * lineStyleLayout), so none may fire before init returns.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.brush_style_layout, this);
        view.findViewById(R.id.brushLayout).setOnClickListener(this);
        contentLayout = view.findViewById(R.id.layout);
        topLayout = view.findViewById(R.id.topLayout);
        lineBrushSizeList.addAll(ScaleLevels.getFontScales());
        otherBrushSizeList.addAll(ScaleLevels.getDisplayScales());
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        initBrushEdit(view, context);
        initBar(view, context);
        initBrushColorLayout(view, context);
        initBrushSizeLayout(view, context);
        initBrushLineStyleLayout(view, context);
    }

    private void initBar(View view, Context context) {
        mStyleBar = view.findViewById(R.id.mStyleBar);

        List<BrushStyleBarItem> barItemList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BrushStyleBarItem item = new BrushStyleBarItem(context);
            item.setContentImageResId(barIcons[i]);

            // Each bar item gets its own icon box size; only the last item, the size item, also
            // gets a center dot, which starts at the default non-line size, barSizes[4] = 16dp.
            if (i == 0) {
                item.setContentParam(dp2px(22), dp2px(22));
            } else if (i == 1) {
                item.setContentParam(dp2px(24), dp2px(20));
            } else if (i == 2) {
                item.setContentParam(dp2px(17), dp2px(17));
            } else {
                item.setContentParam(dp2px(26),
                        dp2px(26));
                item.setCenterImageResId(R.drawable.brush_size_selector);
                item.setCenterParam(dp2px(barSizes[defaultOtherSizePosition]),
                        dp2px(barSizes[defaultOtherSizePosition]));
            }

            barItemList.add(item);
        }

        mStyleBar.addBarItem(barItemList);
        // Runs on every bar tap. Each branch shows its own picker only while its item is selected
        // and hides the others, so at most one picker is visible at a time.
        mStyleBar.setOnBarSelectedListener((item, position) -> {
            if (item.getId() == R.id.brush_size && item.isSelected()) {
                // Opening a picker from the fully shown state first collapses the panel to half
                // height.
                if (showType == TYPE_ALL) {
                    allToHalf();
                }
                brushSizeChooseLayout.setVisibility(View.VISIBLE);
            } else {
                brushSizeChooseLayout.setVisibility(View.GONE);
            }

            if (item.getId() == R.id.brush_line && item.isSelected()) {
                if (showType == TYPE_ALL) {
                    allToHalf();
                }

                int[] location = new int[2];
                item.getLocationOnScreen(location);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineStyleLayout.getLayoutParams();
                // Centers the pop-up horizontally over the tapped item: for example, an item at
                // screen x 300 that is 80px wide and a pop-up 120px wide gives a left margin of
                // 300 + 40 - 60 = 280. This relies on params.width being an explicit pixel width.
                params.leftMargin = location[0] + item.getWidth() / 2 - params.width / 2;
                lineStyleLayout.setLayoutParams(params);
                lineStyleLayout.setVisibility(View.VISIBLE);
            } else {
                lineStyleLayout.setVisibility(View.GONE);
            }

            // Selecting the color item expands the panel so the palette and opacity slider show;
            // deselecting it collapses the panel back to half height.
            if (item.getId() == R.id.brush_color) {
                boolean selected = item.isSelected();
                if (selected) {
                    showAll();
                } else {
                    allToHalf();
                }
            }

            // Choosing a different brush closes the panel (resetting its controls, see hide)
            // before the listener is told.
            if (item.getId() == R.id.brush_choose) {
                hide();
                if (listener != null) {
                    listener.onChooseBrush();
                }
            }
        });
    }

    private void initBrushColorLayout(View view, Context context) {
        mSeekBar = view.findViewById(R.id.mSeekBar);
        tvAlpha = view.findViewById(R.id.tvAlpha);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label and the value both add 10 to progress, so opacity never reaches 0. For
                // a SeekBar max of 90, progress 0 gives 10/100 = 0.1 and progress 90 gives 100/100
                // = 1.0, which matches the 100% that hide restores with progress 90.
                tvAlpha.setText("不透明度 " + (progress + 10) + "%");
                if (listener != null) {
                    float v = (progress + 10) * 1.0f / (seekBar.getMax() + 10);
                    listener.onAlpha(v);
                }
            }
        });

        // A horizontal two-row grid, so the palette scrolls sideways two swatches per column.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(18);
        colorAdapter = new EditColorAdapter();
        mRecyclerView.setAdapter(colorAdapter);

        List<String> colors = ColorPalettes.getSwappedPalette();
        List<ColorBean> data = new ArrayList<>();
        for (String color : colors) {
            data.add(new ColorBean(color, false));
        }
        // The first palette color starts selected, which assumes the palette is not empty; hide
        // restores this same selection.
        data.get(0).setSelected(true);
        colorAdapter.setNewData(data);

        // Keeps exactly one color selected: it clears the first selected entry found, and if that
        // entry is the tapped one it returns early, so re-tapping the current color neither
        // refreshes the list nor notifies the listener.
        colorAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ColorBean item = colorAdapter.getData().get(position);
            int size = colorAdapter.getData().size();
            //取消选择的
            for (int i = 0; i < size; i++) {
                ColorBean data1 = colorAdapter.getData().get(i);
                if (data1.isSelected()) {
                    if (i == position) {
                        return;
                    }
                    data1.setSelected(false);
                    break;
                }
            }

            item.setSelected(true);
            colorAdapter.notifyDataSetChanged();

            if (listener != null) {
                listener.onColor(item.getColor());
            }
        });
    }

    /**
     * Two-way edit mode toggle that starts on position 1. Choosing position 0 puts the panel in
     * edit mode, where the style bar is dimmed and disabled.
     */
    private void initBrushEdit(View view, Context context) {
        mEditLayout = view.findViewById(R.id.mEditLayout);

        List<View> views = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.brush_size_item, null);
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(dp2px(24),
                    dp2px(22));
            l.gravity = Gravity.CENTER;
            ImageView ivBrush = itemView.findViewById(R.id.ivBrush);
            ivBrush.setImageResource(editIcons[i]);
            ivBrush.setLayoutParams(l);
            views.add(itemView);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        mEditLayout.addChildLayout(views,
                lp, LinearLayout.HORIZONTAL);
        mEditLayout.selectedItem(defaultEditPosition);
        mEditLayout.setOnSelectedChangeStateListener((view1, position) -> {
            // Any position other than 0 re-enables the bar and restores full opacity.
            if (position != 0) {
                mStyleBar.setEnabled(true);
                mStyleBar.setAlpha(1);
                if (listener != null) {
                    listener.onBrushEdit(false);
                }
            } else {
                // Entering edit mode clears the bar selection, hides both pickers and collapses a
                // fully shown panel, so no picker stays open while the bar cannot be used.
                mStyleBar.clearSelected();
                mStyleBar.setEnabled(false);
                mStyleBar.setAlpha(0.6f);
                brushSizeChooseLayout.setVisibility(View.INVISIBLE);
                lineStyleLayout.setVisibility(View.INVISIBLE);
                if (showType == TYPE_ALL) {
                    allToHalf();
                }
                if (listener != null) {
                    listener.onBrushEdit(true);
                }
            }
        });
    }

    /**
     * Pop-up with two line styles, placed over the line bar item by the bar listener; it starts on
     * position 1.
     */
    private void initBrushLineStyleLayout(View view, Context context) {
        lineStyleLayout = view.findViewById(R.id.lineStyleLayout);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.brush_size_item, null);
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(dp2px(17),
                    dp2px(17));
            l.gravity = Gravity.CENTER;
            ImageView ivBrush = itemView.findViewById(R.id.ivBrush);
            ivBrush.setImageResource(lineStyles[i]);
            ivBrush.setLayoutParams(l);
            views.add(itemView);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        lineStyleLayout.addChildLayout(views,
                lp, LinearLayout.HORIZONTAL);
        lineStyleLayout.selectedItem(defaultLinePosition);
        lineStyleLayout.setOnSelectedChangeStateListener((view1, position) -> {
            // Shows the chosen style's icon on the bar item, then clicks that item so the bar
            // listener handles it again. The listener is told isLine = true only for index 0.
            mStyleBar.findBarById(R.id.brush_line).setContentImageResId(lineStyles[position]);
            mStyleBar.findBarById(R.id.brush_line).performClick();
            if (listener != null) {
                listener.onBrushStyle(position == 0);
            }
        });
    }

    /**
     * One size choice per barSizes entry, each drawn as a dot of that many dp, starting on index
     * 4.
     */
    private void initBrushSizeLayout(View view, Context context) {
        brushSizeChooseLayout = view.findViewById(R.id.brushSizeChooseLayout);
        List<View> views = new ArrayList<>();
        for (int size : barSizes) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.brush_size_item, null);
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(dp2px(size), dp2px(size));
            l.gravity = Gravity.CENTER;
            itemView.findViewById(R.id.ivBrush).setLayoutParams(l);
            views.add(itemView);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        brushSizeChooseLayout.addChildLayout(views,
                lp, LinearLayout.HORIZONTAL);
        brushSizeChooseLayout.selectedItem(defaultOtherSizePosition);
        brushSizeChooseLayout.setOnSelectedChangeStateListener((view1, position) -> {
            // Resizes the size item's center dot to match the choice: for example, position 2
            // gives a 10dp dot. It then clicks the item so the bar listener handles it again.
            mStyleBar.findBarById(R.id.brush_size).setCenterParam(dp2px(barSizes[position]),
                    dp2px(barSizes[position]));
            mStyleBar.findBarById(R.id.brush_size).performClick();
            if (listener != null) {
                // The same position reads a different list by brush type: for "line", position 0
                // sends lineBrushSizeList.get(0); for other types, the default position 4 sends
                // otherBrushSizeList.get(4).
                if ("line".equals(brushType)) {
                    listener.onBrushSize(lineBrushSizeList.get(position));
                } else {
                    listener.onBrushSize(otherBrushSizeList.get(position));
                }
            }
        });
    }

    @Override
    public void allToHalf() {
        // Collapses from fully shown (margin 0) to half (-allHeight + halfHeight) in 100ms. For
        // example, allHeight 600 and halfHeight 150 animate the margin from 0 to -450.
        halfTime = 100;
        // A new ViewObj is wrapped around the current margin params on every transition, so a
        // change of layout params between calls is picked up.
        mViewObj = new ViewObj(this, (ViewGroup.MarginLayoutParams) this.getLayoutParams());
        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);

        }
        animatorSet = new AnimatorSet();
        ObjectAnimator bottom = ObjectAnimator.ofObject(mViewObj, "marginBottom",
                new IntEvaluator(),
                0,
                -allHeight + halfHeight);
        animatorSet.play(bottom);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void hide() {
        halfTime = 50;
        mViewObj = new ViewObj(this, (ViewGroup.MarginLayoutParams) this.getLayoutParams());
        // The start margin depends on the state before the change: 0 if fully shown, otherwise the
        // half position. It must be read before showType is overwritten.
        boolean isAlLToHalf;
        if (showType == TYPE_ALL) {
            isAlLToHalf = true;
        } else {
            isAlLToHalf = false;
        }
        showType = TYPE_HIDE;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator bottom = ObjectAnimator.ofObject(mViewObj,
                "marginBottom",
                new IntEvaluator(),
                isAlLToHalf ? 0 : -allHeight + halfHeight,
                -allHeight);
        animatorSet.play(bottom);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();

        //恢复默认
        mEditLayout.selectedItem(defaultEditPosition);
        brushSizeChooseLayout.selectedItem(defaultOtherSizePosition);
        lineStyleLayout.selectedItem(defaultLinePosition);
        lineStyleLayout.setVisibility(View.INVISIBLE);
        brushSizeChooseLayout.setVisibility(View.INVISIBLE);
        mStyleBar.clearSelected();
        mStyleBar.setEnabled(true);
        mStyleBar.setAlpha(1);
        tvAlpha.setText("不透明度 100%");
        mSeekBar.setProgress(90);
        for (ColorBean datum : colorAdapter.getData()) {
            datum.setSelected(false);
        }
        colorAdapter.getData().get(0).setSelected(true);
        colorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Close from the fully shown state only collapses to half and deselects the bar; from any
        // other state it hides the panel.
        if (v.getId() == R.id.ivClose) {
            if (showType == TYPE_ALL) {
                allToHalf();
                mStyleBar.clearSelected();
            } else {
                hide();
            }
        }
    }

    @Override
    public void showAll() {
        halfTime = 100;
        mViewObj = new ViewObj(this, (ViewGroup.MarginLayoutParams) this.getLayoutParams());
        showType = TYPE_ALL;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_ALL);
        }
        animatorSet = new AnimatorSet();
        // Expands from the half position to fully shown (margin 0) in 100ms.
        ObjectAnimator bottom = ObjectAnimator.ofObject(mViewObj, "marginBottom",
                new IntEvaluator(),
                -allHeight + halfHeight,
                0);
        animatorSet.play(bottom);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void showHalf() {
        // Measures both heights from the current layout, so it must run after the panel has been
        // laid out. allToHalf, showAll and hide reuse these values. allHeight leaves out the
        // content's top padding.
        allHeight = contentLayout.getHeight() - contentLayout.getPaddingTop();
        halfHeight = topLayout.getHeight();
        halfTime = 100;
        mViewObj = new ViewObj(this, (ViewGroup.MarginLayoutParams) this.getLayoutParams());
        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator bottom = ObjectAnimator.ofObject(mViewObj, "marginBottom",
                new IntEvaluator(),
                -allHeight,
                -allHeight + halfHeight);
        animatorSet.play(bottom);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }


    /**
     * Receives each setting as the user changes it. It may be null, and each call site checks for
     * that.
     */
    public interface OnChangeParamListener {
        void onChooseBrush();

        void onColor(String color);

        void onBrushSize(float size);

        void onAlpha(float alpha);

        void onBrushStyle(boolean isLine);

        void onBrushEdit(boolean isEdit);
    }

    public void setOnChangeParamListener(OnChangeParamListener listener) {
        this.listener = listener;
    }

    public void setBrushType(String type) {
        this.brushType = type;
        // "line" starts at size index 0 (5dp dot), while every other type, including unknown ones,
        // starts at index 4 (16dp).
        if ("line".equals(type)) {
            mStyleBar.findBarById(R.id.brush_size).setCenterParam(dp2px(barSizes[defaultLineSizePosition]),
                    dp2px(barSizes[defaultLineSizePosition]));
            brushSizeChooseLayout.selectedItem(defaultLineSizePosition);
        } else {
            mStyleBar.findBarById(R.id.brush_size).setCenterParam(dp2px(barSizes[defaultOtherSizePosition]),
                    dp2px(barSizes[defaultOtherSizePosition]));
            brushSizeChooseLayout.selectedItem(defaultOtherSizePosition);
        }

        brushSizeChooseLayout.setVisibility(View.INVISIBLE);
        mStyleBar.clearSelected();
        // Sets which bar items show for each known type; for any other type string, the item
        // visibility stays as it was.
        if ("line".equals(type)) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
        } else if ("image".equals(type)) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, View.GONE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
        } else if ("tape".equals(type)) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, View.GONE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.GONE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
        } else if ("imageColor".equals(type)) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
        }
    }

    /**
     * Gives the size the listener would get for the current type's default index, matching the
     * choice setBrushType makes.
     */
    public float getDefaultBrushSize() {
        if ("line".equals(brushType)) {
            return lineBrushSizeList.get(defaultLineSizePosition);
        }
        return otherBrushSizeList.get(defaultOtherSizePosition);
    }
}
