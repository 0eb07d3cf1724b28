/*
 * Runs a text-entry panel for a text sticker. editContent loads a sticker and its views bean into
 * the editor: the text (or the saved draft), the colour, the size and the font. showHalf slides
 * the panel up, focuses the EditText and opens the keyboard. hide drops the panel below the screen
 * and closes the keyboard. Every edit is mirrored into TempState as a draft. The four confirm
 * buttons clear that draft, write the text into the bean and call OnLayoutClickListener with a
 * type. bindActivity attaches a keyboard observer: its height is stored with Hawk and used as
 * bottomLayout's bottom margin, and a closing keyboard hides the panel.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SoftKeyboardObserver;
import app.util.ToastUtils;
import app.common.util.FontHelper;
import app.support.Logger2;
import app.support.SoundPlayer;
import app.main.config.TempState;
import app.album.TextSticker;
import com.blankj.utilcode.util.KeyboardUtils;
import com.orhanobut.hawk.Hawk;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.activity.EditActivity;

/**
 * 文字区域父容器
 */
public class TextLayout extends AbsLayout implements View.OnClickListener {

    public ImageView ivClose;
    public EditText mEdText;
    public FrameLayout flTextStyle;
    public FrameLayout flTextColor;
    public FrameLayout flTextLayout;
    public LinearLayout bottomLayout;
    public TextView tvClear;
    public ImageView ivSub;
    public ImageView ivAdd;
    public TextView tvTextSize;
    public LinearLayout focusLayout;
    public EditActivity activity;

    /**
     * The part of the panel's height that does not fit on screen. It is computed once in showHalf
     * and is 0 when the whole panel fits.
     */
    public int hideHeight = 0;
    /**
     * The part of the panel's height that stays on screen. The slide-up animation starts from its
     * negative.
     */
    public int showHeight = 0;
    public SoftKeyboardObserver broadManager;
    /**
     * Set on the first showHalf, so showHeight and hideHeight are measured only once for the life
     * of the view.
     */
    public boolean isChangeScreen = false;
    /**
     * Passed to OnLayoutClickListener.onCreate. The close button also sends TEXT_TYPE_STYLE.
     */
    public static final int TEXT_TYPE_STYLE = 0;
    public static final int TEXT_TYPE_COLOR = 1;
    public static final int TEXT_TYPE_LAYOUT = 2;
    public ConfigBean.ContentBean.ViewsBean bean;
    public TextSticker sticker;

    public TextLayout(@NonNull Context context) {
        this(context, null);
    }

    public TextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.edit_text_layout, this);
        ivClose = view.findViewById(R.id.ivClose);
        mEdText = view.findViewById(R.id.mEdText);
        flTextStyle = view.findViewById(R.id.flTextStyle);
        flTextColor = view.findViewById(R.id.flTextColor);
        flTextLayout = view.findViewById(R.id.flTextLayout);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        tvClear = view.findViewById(R.id.tvClear);
        ivSub = view.findViewById(R.id.ivSub);
        ivAdd = view.findViewById(R.id.ivAdd);
        tvTextSize = view.findViewById(R.id.tvTextSize);

        // Reads the keyboard height stored on an earlier run, 0 if none. A stored height lifts
        // bottomLayout by that many pixels before the keyboard first opens.
        keyboardHeightInPx = Hawk.get("keyBroadHeight", 0);
        if (keyboardHeightInPx != 0) {
            LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomParams.bottomMargin = keyboardHeightInPx;
            bottomLayout.setLayoutParams(bottomParams);
        }
        initListener();
    }

    private void initListener() {
        ivClose.setOnClickListener(this);
        flTextStyle.setOnClickListener(this);
        flTextColor.setOnClickListener(this);
        flTextLayout.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        ivSub.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        findViewById(R.id.ivBg).setOnClickListener(this);
        mEdText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Every change, including setText calls made by this class, overwrites the draft
                // text in TempState.
                TempState.setTempText(s.toString());
            }
        });
    }

    public void bindActivity(EditActivity activity) {
        this.activity = activity;
        // The keyboard listener is registered here and removed in onDetachedFromWindow. Without
        // this call, keyboard height and closing are not tracked.
        broadManager = new SoftKeyboardObserver(activity);
        broadManager.addListener(keyboardStateListener);
    }

    /**
     * Stops any running animation and jumps straight to its final margin. That margin is 0 for
     * ANIM_START_HALF and -halfHeight for ANIM_HIDE. Other states leave the margin as it is.
     */
    @Override
    public void checkAnimState() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        switch (animState) {
            case ANIM_START_HALF:
                mViewObj.setMarginBottom(0);
                break;
            case ANIM_HIDE:
                mViewObj.setMarginBottom(-halfHeight);
                break;
        }
    }

    public void editContent(TextSticker sticker, ConfigBean.ContentBean.ViewsBean bean) {
        this.sticker = sticker;
        this.bean = bean;

        // If the bean has no text, the saved draft is restored, so unfinished input comes back
        // when the panel is reopened.
        if (TextUtils.isEmpty(bean.getText())) {
            mEdText.setText(TempState.getTempText());
        } else {
            // Loading the bean's own text goes through the watcher; the draft is kept as it was.
            String draft = TempState.getTempText();
            mEdText.setText(this.bean.getText());
            TempState.setTempText(draft);
        }

        // Moves the cursor to the end of any loaded text.
        if (!TextUtils.isEmpty(mEdText.getText().toString())) {
            mEdText.setSelection(mEdText.getText().toString().length());
        }

        // Only a leading # is checked. Color.parseColor accepts #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for other values. When the check fails, the default grey is
        // written back into the bean, so later readers see a colour.
        if (!TextUtils.isEmpty(this.bean.getColor()) && this.bean.getColor().startsWith("#")) {
            mEdText.setTextColor(Color.parseColor(this.bean.getColor()));
        } else {
            this.bean.setColor("#787878");
            mEdText.setTextColor(Color.parseColor("#787878"));
        }
        // The one-argument setTextSize reads the value as sp, matching the bean's field.
        mEdText.setTextSize(this.bean.getText_size_sp());
        tvTextSize.setText(String.valueOf(this.bean.getText_size_sp()));
        mEdText.setTypeface(FontHelper.loadFont(this.bean.getText_font()));
    }

    @Override
    public void hide() {
        // With showType TYPE_NO nothing happens, so no state-change callback fires.
        if (showType == TYPE_NO) {
            return;
        }

        // Focus is cleared and the keyboard hidden before the panel moves, so the EditText no
        // longer holds input once it is off screen.
        mEdText.clearFocus();
        KeyboardUtils.hideSoftInput(mEdText);

        if (activity != null) {
            activity.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Wraps this view and its current params so setMarginBottom acts on this panel's bottom
        // margin.
        mViewObj = new ViewObj(this,
                (MarginLayoutParams) getLayoutParams());
        animState = ANIM_HIDE;
        showType = TYPE_HIDE;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HIDE);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // hide does not animate. animatorSet is cleared and the margin jumps to -halfHeight,
        // pushing the panel down by its own height.
        animatorSet = null;
        mViewObj.setMarginBottom(-halfHeight);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close, style, colour and layout branches share one rule. Empty text shows a toast
        // and the panel stays open. Otherwise, when a listener is set, the draft is cleared, the
        // text is stored in the bean and onCreate gets the branch's type; then the panel hides.
        // With no listener the panel still hides, but the bean and the draft are left unchanged.
        if (id == R.id.ivClose) {
            SoundPlayer.getInstance().playClickSound();
            String main = mEdText.getText().toString();
            if (!isNull(main)) {
                if (listener != null) {
                    TempState.setTempText("");
                    bean.setText(main);
                    listener.onCreate(sticker, bean, TEXT_TYPE_STYLE);
                }
                clickHide();
            }
        } else if (id == R.id.flTextStyle) {
            SoundPlayer.getInstance().playClickSound();
            String text = mEdText.getText().toString();
            if (!isNull(text)) {
                if (listener != null) {
                    TempState.setTempText("");
                    bean.setText(text);
                    listener.onCreate(sticker, bean, TEXT_TYPE_STYLE);
                }
                clickHide();
            }
        } else if (id == R.id.flTextColor) {
            SoundPlayer.getInstance().playClickSound();
            String title = mEdText.getText().toString();
            if (!isNull(title)) {
                if (listener != null) {
                    TempState.setTempText("");
                    bean.setText(title);
                    listener.onCreate(sticker, bean, TEXT_TYPE_COLOR);
                }
                clickHide();
            }
        } else if (id == R.id.flTextLayout) {
            SoundPlayer.getInstance().playClickSound();
            String template = mEdText.getText().toString();
            if (!isNull(template)) {
                if (listener != null) {
                    TempState.setTempText("");
                    bean.setText(template);
                    listener.onCreate(sticker, bean, TEXT_TYPE_LAYOUT);
                }
                clickHide();
            }
        } else if (id == R.id.tvClear) {
            // Goes through the text watcher, so the draft also becomes empty.
            mEdText.setText("");
        } else if (id == R.id.ivSub) {
            // Size stays within 8 to 50 sp. Example: at 9 a tap goes to 8; at 8 the toast shows
            // and nothing changes.
            if (bean.getText_size_sp() <= 8) {
                ToastUtils.show("这已经是最小字体了哦");
                return;
            }
            bean.setText_size_sp(bean.getText_size_sp() - 1);

            tvTextSize.setText(String.valueOf(bean.getText_size_sp()));
            mEdText.setTextSize(bean.getText_size_sp());
        } else if (id == R.id.ivAdd) {
            // Example: at 49 a tap goes to 50; at 50 the toast shows and the size stays.
            if (bean.getText_size_sp() >= 50) {
                ToastUtils.show("这已经是最大字体了哦");
                return;
            }
            bean.setText_size_sp(bean.getText_size_sp() + 1);

            tvTextSize.setText(String.valueOf(bean.getText_size_sp()));
            mEdText.setTextSize(bean.getText_size_sp());
        }
    }

    private void clickHide() {
        hide();
    }

    /**
     * Shows the "enter content" toast as a side effect, so callers do not show their own message.
     */
    private boolean isNull(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请输入内容");
            return true;
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (broadManager != null) {
            broadManager.removeListener(keyboardStateListener);
        }
    }

    @Override
    public void showHalf() {
        // halfHeight is read from the layout params each time. It must be a set pixel height,
        // because MATCH_PARENT and WRAP_CONTENT are negative constants.
        halfTime = 200;
        halfHeight = ((MarginLayoutParams) getLayoutParams()).height;

        if (!isChangeScreen) {
            isChangeScreen = true;
            int screenHeight = QMUIDisplayHelper.getScreenHeight(getContext());
            Logger2.logError("screenHeight = " + screenHeight + " halfHeight = " + halfHeight);
            // Example: screen 2000 px, and 44 dp at density 3 is 132 px, so the limit is 1868. A
            // halfHeight of 2100 gives showHeight 1868 and hideHeight 232. bottomLayout is then
            // raised by 232 more, so the buttons stay above the screen edge.
            if (halfHeight > screenHeight - QMUIDisplayHelper.dp2px(getContext(), 44)) {
                showHeight = screenHeight - QMUIDisplayHelper.dp2px(getContext(), 44);
                hideHeight = this.halfHeight - showHeight;
                // With no known keyboard height, hideHeight is added to the current margin.
                // Otherwise the margin is set to keyboard height plus hideHeight.
                if (keyboardHeightInPx == 0) {
                    ((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).bottomMargin += hideHeight;
                } else {
                    ((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).bottomMargin = keyboardHeightInPx + hideHeight;
                }
            } else {
                showHeight = this.halfHeight;
                hideHeight = 0;
            }
        }
        mViewObj = new ViewObj(this,
                (MarginLayoutParams) getLayoutParams());
        animState = ANIM_START_HALF;
        showType = TYPE_HALF;
        if (stateListener != null) {
            stateListener.onChangeState(this, TYPE_HALF);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();

        // ObjectAnimator drives ViewObj's marginBottom property through its setter, from
        // -showHeight to -hideHeight over 200 ms. When the panel fits, that is from -halfHeight to
        // 0, a slide up by its full height.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofObject(mViewObj,
                "marginBottom", new IntEvaluator(),
                -showHeight, -hideHeight);
        animatorSet.play(bottomAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel is forwarded to onAnimationEnd, so the EditText gets focus whether the
                // slide finishes or is cut short.
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mEdText.requestFocus();
            }
        });
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();

        // The keyboard is opened only when an activity is bound and setFocusLayout has supplied a
        // view.
        if (activity != null && focusLayout != null) {
            activity.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            KeyboardUtils.showSoftInput(focusLayout);
        }
    }

    @Override
    public boolean showing() {
        // Every state except TYPE_HIDE and TYPE_NO counts as showing, TYPE_HALF among them.
        return !(showType == TYPE_HIDE
                || showType == TYPE_NO);
    }

    public void setFocusLayout(LinearLayout focusLayout) {
        this.focusLayout = focusLayout;
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        this.listener = listener;
    }

    public OnLayoutClickListener listener;

    public interface OnLayoutClickListener {
        void onCreate(TextSticker sticker, ConfigBean.ContentBean.ViewsBean bean, int type);
    }

    /**
     * Last known keyboard height in pixels, 0 while unknown. It is loaded from Hawk in init and
     * refreshed when the keyboard opens.
     */
    public int keyboardHeightInPx = 0;

    public SoftKeyboardObserver.SoftKeyboardListener keyboardStateListener = new SoftKeyboardObserver.SoftKeyboardListener() {

        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // The stored height is read again and compared with the reported one. Only a change is
            // saved and applied. Example: stored 0, reported 800, hideHeight 232 gives a bottom
            // margin of 1032.
            TextLayout.this.keyboardHeightInPx = Hawk.get("keyBroadHeight", 0);
            if (keyboardHeightInPx != TextLayout.this.keyboardHeightInPx) {
                Hawk.put("keyBroadHeight", keyboardHeightInPx);
                LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                bottomParams.bottomMargin = hideHeight + keyboardHeightInPx;
                bottomLayout.setLayoutParams(bottomParams);
                // The parameter has the same name as the field, so TextLayout.this marks the
                // field.
                TextLayout.this.keyboardHeightInPx = keyboardHeightInPx;
            }
            Logger2.logError("keyboardHeightInPx = " + keyboardHeightInPx);
        }

        @Override
        public void onSoftKeyboardClosed() {
            // If the keyboard closes while the panel is in any state but hidden, the panel hides
            // and the bottom bar's text item is deselected. When it is already hidden nothing
            // happens.
            if (showType != TYPE_HIDE) {
                clickHide();

                if (bottomBar != null) {
                    bottomBar.findBarById(R.id.edit_add_text).setSelected(false);
                }
            }
        }
    };
}
