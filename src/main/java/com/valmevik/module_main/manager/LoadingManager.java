/*
 * Wraps SdkManager's loading dialog in a singleton with chainable calls. show must come first,
 * because the two setters change only a dialog that already exists. dismiss is passed straight to
 * SdkManager.
 */
package com.valmevik.module_main.manager;

import android.content.Context;

import app.common.util.SdkManager;

/**
 * The loading overlay of the editor; it is the same one SdkManager shows elsewhere.
 */
public class LoadingManager {
    private static final LoadingManager INSTANCE = new LoadingManager();

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces an overlay still shown, so one dismiss always closes it.
     */
    public LoadingManager show(Context context, String message) {
        SdkManager.getInstance().dismiss();
        SdkManager.getInstance().showLoading(context, message);
        return this;
    }

    public LoadingManager setCancelable(boolean cancelable) {
        // With no dialog yet the setting is silently skipped, so call it after show in the same
        // chain.
        if (SdkManager.getInstance().getDialog() != null) {
            SdkManager.getInstance().getDialog().setCancelable(cancelable);
        }
        return this;
    }

    public LoadingManager setCanceledOnTouchOutside(boolean cancel) {
        if (SdkManager.getInstance().getDialog() != null) {
            SdkManager.getInstance().getDialog().setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public void dismiss() {
        SdkManager.getInstance().dismiss();
    }
}
