/*
 * Holds a lazily created, process-wide instance that keeps at most one LoadingDialog reference at
 * a time. Either showLoading overload builds and shows a new dialog and stores it. The other
 * instance methods act on the stored dialog and skip silently when there is none.
 */
package app.common.util;

import android.content.Context;

import app.dialog3.LoadingDialog;

public class SdkManager {
    public volatile static SdkManager instance;

    public LoadingDialog dialog;

    public static SdkManager getInstance() {
        // Double-checked locking: volatile on instance ensures a second thread sees a fully
        // constructed object, and the inner null check stops two threads that both passed the
        // outer check from each creating one.
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void showLoading(Context context) {
        // Both showLoading methods replace dialog with a newly shown one.
        dialog = new LoadingDialog().show(context);
        dialog.show();
    }


    /**
     * The setters and setMessage do nothing before a showLoading call or after dismiss.
     */
    public SdkManager setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public SdkManager showLoading(Context context, String message) {
        // Returns this, so calls can be chained, such as showLoading(ctx,
        // msg).setCancelable(false).
        dialog = new LoadingDialog().show(context).setMessage(message);
        dialog.show();
        return this;
    }

    public LoadingDialog getDialog() {
        if (dialog != null) {
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * After dismiss, getDialog returns null until showLoading is called again.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    public void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public SdkManager setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.disableCancel(cancelable);
        }
        return this;
    }
}
