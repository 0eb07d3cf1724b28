/*
 * Click listener that closes the given dialog and does nothing else; the activity reference is
 * only stored.
 */
package app.ui.listener;

import android.view.View;

import app.dialog.CustomDialog;

import com.valmevik.module_main.ui.activity.DraftActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    public final DraftActivity activity;
    public final CustomDialog dialog;

    public DismissDialogClickListener(DraftActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
