/*
 * Supplies the context that every constructor hands to WebView, so the view is always built on the
 * context chosen by createCompatContext rather than on the one passed in.
 */
package com.valmevik.market.android.sdk.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CompatWebView extends WebView {

    public CompatWebView(Context context) {
        super(createCompatContext(context));
    }

    public CompatWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public CompatWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createCompatContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompatWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(createCompatContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public CompatWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(createCompatContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Static so constructors can call it inside the super(...) argument. Only SDK 21 and 22 fall
     * in the range. On those versions the view gets a new context made from a blank Configuration,
     * so its getContext() is not the Activity passed in and must not be cast to one.
     */
    public static Context createCompatContext(Context base) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP && sdkInt < Build.VERSION_CODES.M) {
            return base.createConfigurationContext(new Configuration());
        }
        return base;
    }
}
