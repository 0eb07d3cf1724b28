package app.common.util;

import android.content.Context;

import app.dialog3.LoadingDialog;

public class SdkManager {
    /**
     * The field is volatile so double-checked locking never hands another thread a partly built
     * instance.
     */
    public volatile static SdkManager instance;

    public LoadingDialog sdk;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void initSdk(Context context) {
        // Both init methods replace sdk with a newly shown dialog.
        sdk = new LoadingDialog().show(context);
        sdk.show();
    }


    /**
     * The setters and trackEvent do nothing before an init call or after release.
     */
    public SdkManager setDebugEnabled(boolean z) {
        if (sdk != null) {
            sdk.setCanceledOnTouchOutside(z);
        }
        return this;
    }

    public SdkManager initSdkWithKey(Context context, String appKey) {
        sdk = new LoadingDialog().show(context).setMessage(appKey);
        sdk.show();
        return this;
    }

    public LoadingDialog getSdk() {
        if (sdk != null) {
            return sdk;
        } else {
            return null;
        }
    }

    /**
     * After release, getSdk returns null until an init method is called again.
     */
    public void release() {
        if (sdk != null) {
            sdk.dismiss();
            sdk = null;
        }
    }


    public void trackEvent(String eventName) {
        if (sdk != null) {
            sdk.setMessage(eventName);
        }
    }

    public SdkManager setReportEnabled(boolean z) {
        if (sdk != null) {
            sdk.disableCancel(z);
        }
        return this;
    }
}
