/*
 * Asks a yes/no question, with a separate close button, and reports the answer through
 * MarkListener, which may be left unset. Yes notifies and then closes the dialog. No notifies but
 * leaves it open. Close dismisses without notifying.
 */
package app.dialog3;

import android.content.Context;
import android.widget.TextView;

import app.util.ClickUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;

/**
 * 标记弹窗
 */
public class MarkDialog extends BaseDialog {

    private Context context;
    private TextView okView;
    private TextView noView;
    private TextView closeView;

    /**
     * Optional: each handler checks it for null before calling it.
     */
    private MarkListener listener;

    public MarkDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public MarkDialog setListener(MarkListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_mark;
    }

    @Override
    public void initView() {
        okView = getContentView().findViewById(R.id.tv_ok);
        noView = getContentView().findViewById(R.id.tv_no);
        closeView = getContentView().findViewById(R.id.tv_close);
        okView.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playClickSound();
            if (listener != null) {
                listener.onOk();
            }
            // dismiss runs after onOk, so the listener acts while the dialog is still showing.
            dismiss();
        });
        noView.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playClickSound();
            if (listener != null) {
                // No dismiss follows, so the owner decides whether the dialog closes after onNo.
                listener.onNo();
            }
        });
        closeView.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playClickSound();
            dismiss();
        });
    }


    public interface MarkListener {
        void onOk();

        void onNo();
    }
}
