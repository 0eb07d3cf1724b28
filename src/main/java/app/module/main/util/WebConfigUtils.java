/*
 * Turns on JavaScript and DOM storage, makes the page use its viewport width and start zoomed out
 * to fit, and keeps the default cache mode.
 */
package app.module.main.util;

import android.app.Activity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Settings of the app's web pages (JS and storage on, pages fit the screen).
 */
public class WebConfigUtils {

    /**
     * Changes only the view's WebSettings, so call it before the first page load for that load to
     * use them.
     */
    public static void setup(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
