/*
 * Handles the confirm tap of a draft delete dialog. It closes the dialog and deletes the draft's
 * directory on disk. On success it removes the entry at the stored position from the activity's
 * list and adapter and refreshes the empty view. A toast reports the outcome either way.
 */
package app.ui.listener;

import android.view.View;

import app.dialog.CustomDialog;
import app.util.ToastUtils;

import com.blankj.utilcode.util.FileUtils;

import com.valmevik.module_main.bean.DraftItemBean;
import com.valmevik.module_main.ui.activity.DraftActivity;

public class DeleteDraftClickListener implements View.OnClickListener {
    public final DraftActivity activity;
    public final CustomDialog dialog;
    public final DraftItemBean bean;
    public final int position;

    public DeleteDraftClickListener(DraftActivity activity, CustomDialog dialog, DraftItemBean bean, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the delete runs, whatever the result.
        dialog.dismiss();
        // The list, adapter and empty view change only when FileUtils.delete returns true for the
        // draft's directory. Otherwise only the failure toast is shown.
        boolean flag = FileUtils.delete(bean.getDir());
        if (flag) {
            DraftActivity.getDrafts(activity).remove(position);
            DraftActivity.getAdapter(activity).notifyItemRemoved(position);
            DraftActivity.refreshEmptyView(activity);
        }
        ToastUtils.show("删除" + (flag ? "成功" : "失败"));
    }
}
