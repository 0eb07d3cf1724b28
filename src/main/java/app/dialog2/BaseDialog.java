/*
 * Builds and wraps one Dialog per instance. init creates it through the overridable createDialog,
 * inflates and sets the layout, widens the window and then runs initView. Until init runs, dialog
 * is null, so every wrapper method checks it and does nothing in that case.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valmevik.module_main.R;

/**
 * Base of the app's dialogs: init(context) builds a Dialog from getLayoutId() and then calls
 * initView(), so subclasses look up their views through getContentView().
 */
public abstract class BaseDialog {
    private Dialog dialog;
    private View contentView;

    public abstract int getLayoutId();

    public abstract void initView();

    public void init(Context context) {
        dialog = createDialog(context);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog.setContentView(contentView);
        // the layouts' roots are match_parent wide; a floating window would wrap them to their widest child
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView runs last, so subclasses find inflated views through getContentView and can
        // rely on the dialog existing.
        initView();
    }

    protected Dialog createDialog(Context context) {
        // The default is a floating dialog styled by CustomDialogStyle; subclasses override this
        // to supply another Dialog type.
        return new Dialog(context, R.style.CustomDialogStyle);
    }

    public View getContentView() {
        return contentView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        // Showing an open dialog or dismissing a hidden one does nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // 同 show()
    public void display() {
        show();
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
        setCancelable(cancelable);
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    // 软键盘弹出时让内容区域缩小，输入框不被遮住
    public void setSoftInputAdjust(boolean adjust) {
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Passing false resets to the unspecified mode rather than keeping any earlier
            // setting.
            window.setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        }
    }
}
