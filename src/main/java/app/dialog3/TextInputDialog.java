/*
 * Edits the text of one view configuration in a bottom sheet with a size stepper and font, style
 * and alignment entries. The expected order is createDialog, then bindViewsBean and setListener,
 * then show, because those methods use the views and sheet that createDialog builds. Each edit is
 * mirrored into a shared draft in TempState, so text typed before the sheet closes without
 * confirming is restored by the next bindViewsBean for a bean with no text. Confirming writes the
 * text into the bound bean and hands it back through the listener.
 */
package app.dialog3;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.main.config.TempState;
import app.common.util.FontHelper;
import app.util.ToastUtils;
import base.util.KeyboardHelper;
import base.util.ScreenHelper;
import app.display.DensityUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.Timer;
import java.util.TimerTask;

public class TextInputDialog {
    private BottomSheetBehavior behavior;
    private Activity activity;
    private BottomSheetDialog dialog;
    private ConfigBean.ContentBean.ViewsBean viewsBean;
    private TextInputListener listener;
    private EditText inputField;
    private ImageView confirmButton;
    private RelativeLayout fontLayout;
    private RelativeLayout styleLayout;
    private RelativeLayout alignmentLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout operationLayout;

    private ImageView decreaseSizeButton;
    private ImageView increaseSizeButton;
    private TextView sizeText;

    public TextInputDialog(Activity activity) {
        this.activity = activity;
    }

    private void hideKeyboard() {
        KeyboardHelper.hideActivityKeyboard(activity);
    }

    /**
     * Re-measures the operation row, and only once createDialog has built it.
     */
    public void refreshLayout() {
        if (dialog != null && operationLayout != null) {
            operationLayout.requestLayout();
        }
    }

    /**
     * Needs createDialog to have run first, because dialog and inputField are null before that.
     */
    public TextInputDialog show() {
        dialog.show();
        // Open the keyboard shortly after the sheet is shown
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on a background thread, so the keyboard call is posted to the
                // input field's UI thread. The 100 ms delay gives the sheet time to appear before
                // focus is requested.
                inputField.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardHelper.showKeyboard(inputField);
                    }
                });
            }
        }, 100);
        return this;
    }

    public TextInputDialog createDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.edit_text_input_dialog, null);
        rootLayout = contentView.findViewById(R.id.lLayout_bg);
        confirmButton = contentView.findViewById(R.id.iv_confirm);
        inputField = contentView.findViewById(R.id.etInput);
        decreaseSizeButton = contentView.findViewById(R.id.ivDesTextSize);
        increaseSizeButton = contentView.findViewById(R.id.ivIncTextSize);
        sizeText = contentView.findViewById(R.id.tvNumberSize);
        operationLayout = contentView.findViewById(R.id.rl_opera);
        fontLayout = contentView.findViewById(R.id.rl_font);
        styleLayout = contentView.findViewById(R.id.rl_style);
        alignmentLayout = contentView.findViewById(R.id.rl_alignment);

        dialog = new BottomSheetDialog(activity, R.style.edit_sheetCustomDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);

        // The keyboard is hidden when the sheet is swiped hidden, cancelled, or dismissed, so it
        // never outlives the sheet.
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideKeyboard();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideKeyboard();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });

        // The sheet content fills the screen width and the screen height minus 80 dp.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ScreenHelper.getScreenWidth(), ScreenHelper.getScreenHeight() - DensityUtils.dp2px(activity, 80)));
        // The behavior is taken from the sheet container that setContentView placed contentView
        // in, so this has to come after setContentView.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        behavior.setPeekHeight(DensityUtils.dp2px(activity, 574));
        behavior.setHideable(true);
        // With skipCollapsed set, a hideable sheet dragged down goes straight to hidden instead of
        // stopping at the 574 dp peek.
        behavior.setSkipCollapsed(true);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke overwrites the shared draft, so the latest text survives a
                // dismiss without confirming.
                TempState.setTempText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        confirmButton.setOnClickListener(view -> {
            String inputText = inputField.getText().toString();
            // Empty input shows a toast and leaves the sheet open.
            if (TextUtils.isEmpty(inputText)) {
                ToastUtils.show("请输入内容");
            } else {
                KeyboardHelper.hideKeyboard(inputField);
                if (listener != null) {
                    // The draft is cleared only when a listener receives the text; the confirmed
                    // text then lives in the bean.
                    TempState.setTempText("");
                    dialog.dismiss();
                    // Writes into the bean passed to bindViewsBean, so that bean must be bound
                    // before confirming.
                    viewsBean.setText(inputText);
                    listener.onTextConfirmed(viewsBean);
                }
            }
        });

        fontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the sheet only when a listener is set.
                if (listener != null) {
                    dialog.dismiss();
                }
            }
        });

        styleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        alignmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dialog.dismiss();
                    listener.onAlignmentRequested();
                }
            }
        });

        increaseSizeButton.setOnClickListener(view -> {
            // The size moves one sp at a time within 8 to 50. At 50 a tap only shows a toast; at
            // 49 it becomes 50 and the bean, label and input field all update together.
            if (viewsBean.getText_size_sp() >= 50) {
                ToastUtils.show("这已经是最大字体了哦");
                return;
            } else {
                viewsBean.setText_size_sp(viewsBean.getText_size_sp() + 1);
                sizeText.setText(String.valueOf(viewsBean.getText_size_sp()));
                inputField.setTextSize(viewsBean.getText_size_sp());
            }
        });

        decreaseSizeButton.setOnClickListener(view -> {
            // Same bound check on the low end: at 8 a tap is refused, and at 9 it becomes 8.
            if (viewsBean.getText_size_sp() <= 8) {
                ToastUtils.show("这已经是最小字体了哦");
                return;
            } else {
                viewsBean.setText_size_sp(viewsBean.getText_size_sp() - 1);
                sizeText.setText(String.valueOf(viewsBean.getText_size_sp()));
                inputField.setTextSize(viewsBean.getText_size_sp());
            }
        });

        return this;
    }

    /**
     * Guarded, so it can be called before createDialog or when the sheet is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reports false until createDialog has built the sheet.
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Must run after createDialog, since it writes into inputField and sizeText.
     */
    public TextInputDialog bindViewsBean(ConfigBean.ContentBean.ViewsBean bean) {
        viewsBean = bean;
        // A bean without text gets the saved draft, which may be empty.
        if (TextUtils.isEmpty(bean.getText())) {
            inputField.setText(TempState.getTempText());
        } else {
            // Loading the bean's own text goes through the watcher; the draft is kept as it was.
            String draft = TempState.getTempText();
            // Restoring the draft right after this call keeps loading the bean's text from
            // replacing an unconfirmed draft.
            inputField.setText(bean.getText());
            TempState.setTempText(draft);
        }

        // Moves the cursor after the last character so typing continues at the end.
        if (!TextUtils.isEmpty(inputField.getText())) {
            inputField.setSelection(inputField.getText().length());
        }

        // Color.parseColor throws IllegalArgumentException when the bean's colour string cannot be
        // parsed.
        inputField.setTextColor(Color.parseColor(bean.getColor()));
        inputField.setTextSize(bean.getText_size_sp());
        sizeText.setText(String.valueOf(bean.getText_size_sp()));
        inputField.setTypeface(FontHelper.loadFont(bean.getText_font()));

        return this;
    }

    public TextInputDialog setListener(TextInputListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onTextConfirmed receives the same bean given to bindViewsBean, with its text replaced by the
     * confirmed input.
     */
    public interface TextInputListener {
        void onTextConfirmed(ConfigBean.ContentBean.ViewsBean viewsBean);

        void onDismissRequested();

        void onStyleRequested();

        void onAlignmentRequested();
    }
}
