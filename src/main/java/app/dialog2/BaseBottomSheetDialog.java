package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet version of BaseDialog: init(context) builds a BottomSheetDialog from getLayoutId()
 * and then calls initView(). The content view's parent is the sheet container, so subclasses can
 * take its BottomSheetBehavior.
 */
public abstract class BaseBottomSheetDialog {
    private BottomSheetDialog dialog;
    private View contentView;

    public abstract int getLayoutId();

    public abstract void initView();

    public void init(Context context) {
        dialog = new BottomSheetDialog(context);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog.setContentView(contentView);
        initView();
    }

    public View getContentView() {
        return contentView;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    // 返回键能否关闭弹窗
    public void disableCancel(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside2(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }
}
