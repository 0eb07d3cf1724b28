/*
 * Shows a confirm or cancel prompt with a title as well as a message, each set through chained
 * setters after attach. Both buttons play the click sound, call the matching
 * OptionWithNoteListener method when a listener is set, and then always dismiss. Showing the
 * dialog plays sound 3.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;

public class OptionWithNoteDialog extends BaseDialog {
    public Context context;

    public TextView titleText;
    public TextView contentText;
    public TextView confirmText;
    public TextView cancelText;

    public OptionWithNoteListener listener;
    public interface OptionWithNoteListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Stores the context and runs the base init. The text setters use views that initView finds,
     * so they can only follow it.
     */
    public OptionWithNoteDialog attach(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public OptionWithNoteDialog setContent(String text) {
        contentText.setText(text);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_option_with_note;
    }

    @Override
    public void initView() {
        titleText = getContentView().findViewById(R.id.tv_title);
        contentText = getContentView().findViewById(R.id.tv_content);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        cancelText = getContentView().findViewById(R.id.tv_cancel);

        // The click sound plays before the optional listener call. onConfirm therefore runs while
        // the dialog is still showing, and the dialog is dismissed afterwards.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().playClickSound();
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        // Follows the same order as the confirm button: sound first, then onCancel if a listener
        // is set, then dismiss.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().playClickSound();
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

    public OptionWithNoteDialog setListener(OptionWithNoteListener listener) {
        this.listener = listener;
        return this;
    }

    public OptionWithNoteDialog setTitle(String text) {
        titleText.setText(text);
        return this;
    }

    public OptionWithNoteDialog setConfirmText(String text) {
        confirmText.setText(text);
        return this;
    }

    public OptionWithNoteDialog setCancelText(String text) {
        cancelText.setText(text);
        return this;
    }
}
