/*
 * Shows a template-loading dialog whose cancel text closes it; show(Context) stores the context
 * and prepares the dialog.
 */
package app.dialog3;

import android.content.Context;
import android.widget.TextView;

import app.dialog2.BaseDialog;

import com.valmevik.module_main.R;

public class TemplateLoadingDialog extends BaseDialog {
    private Context context;
    private TextView cancelText;

    public TemplateLoadingDialog show(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_load_template;
    }

    @Override
    public void initView() {
        cancelText = getContentView().findViewById(R.id.tv_cancel);
        // Cancel only dismisses the dialog; no listener is notified.
        cancelText.setOnClickListener(v -> dismiss());
    }
}
