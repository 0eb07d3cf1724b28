/*
 * Shows a two-button prompt; its message and button labels are set through chained setters after
 * attach. Each button calls the matching OptionListener method when a listener is set, then always
 * dismisses the dialog. Showing the dialog plays sound 3.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;

public class OptionDialog extends BaseDialog {
    public Context context;

    public TextView contentText;
    public TextView confirmText;
    public TextView cancelText;

    public OptionListener listener;
    public interface OptionListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Stores the context and runs the base init. setContent, setConfirmText and setCancelText use
     * views that initView finds, so they can only follow it.
     */
    public OptionDialog attach(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public OptionDialog setContent(String text) {
        contentText.setText(text);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_option;
    }

    @Override
    public void initView() {
        contentText = getContentView().findViewById(R.id.tv_content);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        cancelText = getContentView().findViewById(R.id.tv_cancel);

        // A listener is optional, and the dialog closes whether or not one is set.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Sound 3 plays only after super.show() has returned.
        super.show();
        SoundPlayer.getInstance().playSound(3);
    }

    public OptionDialog setListener(OptionListener listener) {
        this.listener = listener;
        return this;
    }

    public OptionDialog setConfirmText(String text) {
        confirmText.setText(text);
        return this;
    }

    public OptionDialog setCancelText(String text) {
        cancelText.setText(text);
        return this;
    }
}
