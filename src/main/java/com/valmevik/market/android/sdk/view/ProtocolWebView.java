/*
 * WebView used by the SDK screens. At construction it reads the screen density, adds a thin
 * horizontal progress bar as its own child, applies fixed web settings and installs its own
 * WebViewClient and WebChromeClient. Those clients drive the progress bar and pass each event on
 * to one optional WebViewListener, which callers register with setOnProtocolWebViewListener before
 * calling loadPage. Calling setWebViewClient or setWebChromeClient from outside replaces these
 * clients and cuts off both the bar and the listener.
 */
package com.valmevik.market.android.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valmevik.market.android.sdk.R;
import com.valmevik.market.android.sdk.compat.CompatWebView;

public class ProtocolWebView extends CompatWebView {

    /**
     * 进度条的百分比最大值
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * 系统类型
     */
    public static final String PLATFORM_ANDROID = "android";
    /**
     * 中文简体
     */
    public static final String  LANG_ZH_CN = "zh-CN";
    /**
     * 英文
     */
    public static final String  LANG_EN_US = "en-US";
    /**
     * 进度条
     */
    public ProgressBar progressBar;

    /**
     * Pixels per dp. It is set first in initWebView because dpToPx reads it when the progress bar
     * is sized; read any earlier, it is 0 and would give a bar 0 px high.
     */
    public float density;

    /**
     * Null until setOnProtocolWebViewListener is called; every forward checks for null, so events
     * that arrive before then are dropped.
     */
    public WebViewListener listener;

    /**
     * Callbacks relayed from the internal clients. The boolean from shouldOverrideUrlLoading is
     * handed back to the web view as is, so true stops the view from loading that URL.
     */
    public interface WebViewListener {
        void onProgressChanged(@NonNull WebView view, int newProgress);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedTitle(@NonNull WebView view, String title);

        boolean shouldOverrideUrlLoading(@NonNull WebView view, String url);

        void onPageFinished(@NonNull WebView view, String url);

    }

    /**
     * Gates only the progress bar; the listener still gets every progress value when this is
     * false.
     */
    public boolean showProgress = true;

    public ProtocolWebView(Context context) {
        super(context);
        initWebView(context, null);
    }

    public ProtocolWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context, attrs);
    }

    public ProtocolWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context, attrs);
    }

    public ProtocolWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView(context, attrs);
    }

    public ProtocolWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initWebView(context, attrs);
    }

    private int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 2 dp at density 2.75 gives 5.5 + 0.5 = 6 px, and at density 1.5 gives 3.0 + 0.5 = 3.5,
        // cast down to 3 px.
        return (int) (dpValue * density + 0.5f);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {
        // Called from the constructor and again by loadPage when asked to reset, so every setting
        // here is applied once more each time.
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File URLs may be loaded, but scripts in a file URL page are not given access to other
        // file URLs or to other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The agent string sent with requests becomes the current one with a marker appended to
        // its end.
        String userAgent = webSettings.getUserAgentString();
        userAgent = userAgent.concat("exampleapp");
        webSettings.setUserAgentString(userAgent);
    }

    private void initWebView(Context context, AttributeSet attrs) {
        density = context.getResources().getDisplayMetrics().density;

        // The order matters: density comes first for the bar's height, and the bar comes before
        // the clients, which read progressBar.
        createProgressBar(context, attrs);
        setupWebSettings();


        setupClients();
    }

    private void setupClients() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden when a page finishes, whatever showProgress is and even if
                // progress never reached 100.
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }

                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The default handling runs before the listener hears of the error.
                super.onReceivedError(view, request, error);
                if (listener != null) {
                    listener.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With a listener, its answer decides whether the view loads the URL; without one,
                // the default WebViewClient answer applies.
                if (listener != null) {
                    return listener.shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
        setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (showProgress && progressBar != null) {
                    // Values below 100 update and show the bar, so 40 shows it 40 percent filled;
                    // 100 or more hides it and requests a layout pass.
                    if (newProgress >= MAX_PROGRESS) {
                        progressBar.setVisibility(GONE);
                        requestLayout();
                    } else {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(VISIBLE);
                    }
                }

                if (listener != null) {
                    listener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }
        };
        setWebChromeClient(webChromeClient);
    }

    private void createProgressBar(Context context, AttributeSet attrs) {
        // The bar is built with the web view's own attribute set and the platform horizontal
        // progress bar style.
        progressBar = new ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal);

        // Full width and 2 dp high, converted through dpToPx.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(2f));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // generateViewId exists only from SDK 17; on older versions the bar has no id.
            progressBar.setId(View.generateViewId());
        }

        progressBar.setLayoutParams(params);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.shape_x5_progress_bar_bg));
        progressBar.setProgress(0);
        progressBar.setVisibility(GONE);
        // Added as a child of this view. It starts hidden at 0 until the first progress callback
        // below 100 shows it.
        addView(progressBar);
    }


    /**
     * When isResetWeb is true the settings are applied again before the URL is loaded; with false
     * the load uses whatever settings are current.
     */
    public void loadPage(String loadUrl, boolean isResetWeb) {
        if (isResetWeb) {
            setupWebSettings();
        }
        loadUrl(loadUrl);
    }

    @Override
    public void destroy() {
        // The teardown steps share one try block. An exception in any of them skips the rest and
        // is printed, and super.destroy still runs.
        try {
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            clearView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroy();
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setOnProtocolWebViewListener(WebViewListener mListener) {
        listener = mListener;
    }

    /**
     * When set to false the bar stops updating and showing, but a bar that is already visible is
     * still hidden by onPageFinished.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }


}
