/*
 * Shows an in-app web page in a WebView under a title bar with back, close and share controls and
 * a progress bar, and lets the page start share and login flows. initViews reads the launch
 * Intent, builds the share and auth listeners, sets up the WebView and loads the URL. Page
 * messages arrive as ModeMessage through EventBus. Share requests open showShareDialog, or
 * showLoginSelector when the stored login flag is false. A successful share report sets
 * shouldShowTip, and onResume consumes it to show a follow-up dialog when the user returns.
 */
package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nt.lib.analytics.HttpClient;
import com.lzy.okgo.model.Response;
import app.util.EventUtils;
import app.util.ToastUtils;
import app.util.ClickUtils;
import app.util.ShareUtils;
import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.event.OpMessage;
import app.event.ModeMessage;
import app.dialog3.LoginByPhoneDialog;
import app.dialog3.LoginDialog;
import app.dialog3.OptionWithNoteDialog;
import app.dialog3.ShareDialog2;
import app.dialog3.ShareDialog3;
import app.module.main.util.WebConfigUtils;
import app.common.util.SdkManager;
import app.share.ShareBridge;
import app.display.DensityUtils;
import app.prefs.SpUtils;
import app.module.web.route.intercept.UrlInterceptor;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.module_main.viewmodel.LoginViewModel;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

    @BindView(R2.id.rl_top_container)
    public RelativeLayout rlTopContainer;
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_close)
    public TextView tvClose;
    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.iv_share)
    public ImageView ivShare;
    @BindView(R2.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R2.id.webview)
    public WebView webview;

    /**
     * The page to load and the title text both come from Intent extras; getStringExtra returns
     * null for a missing extra rather than throwing, so the catch fallbacks only apply to real
     * exceptions.
     */
    public String url;
    public String title;
    /**
     * The value 1 shows the share icon; any other value, including the default 0, hides it.
     */
    public int showShareBtn;
    /**
     * The id sent with share reports; a parsed share message replaces it, and an empty or null
     * value skips reporting.
     */
    public String activityId;
    /**
     * Share data from the launching Intent, used by the share icon; it may stay null, and then
     * tapping share while logged in does nothing.
     */
    public ShareInfoBean shareInfo;
    /**
     * Set after a share report succeeds and cleared when onResume shows the tip or a new share
     * dialog opens, so each report yields at most one tip.
     */
    public boolean shouldShowTip = false;

    /**
     * Kept so the share callbacks can dismiss the image dialog however sharing ends; the URL
     * dialog is not dismissed by them.
     */
    public ShareDialog2 imageShareDialog;

    public ShareDialog3 urlShareDialog;

    /**
     * Created once in initViews and passed to every share call, so all share outcomes pass through
     * it.
     */
    public UMShareListener shareListener;

    /**
     * Receives the third-party profile from getPlatformInfo and turns it into a
     * LoginViewModel.login call.
     */
    public UMAuthListener authListener;

    public LoginViewModel loginViewModel;

    /**
     * The phone login dialog; the verification, send-error and login-error observers act on it
     * only while it is showing.
     */
    public LoginByPhoneDialog loginDialog;

    public LoginDialog loginSelectDialog;

    public OptionWithNoteDialog tipDialog;

    public boolean pendingFlag = false;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_web;
    }

    @Override
    public void initViews() {
        //导航栏适配
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();

        setPermissionCheckEnabled(false);
        // Registration must come before the page can post events to onWebEvent; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        observeViewModel();

        ViewGroup.LayoutParams vl = rlTopContainer.getLayoutParams();
        // The bar height is the status bar height plus 44 as converted by DensityUtils.dip2px; for
        // example, a 72px status bar plus 132 from dip2px gives a 204px bar.
        vl.height = ImmersionBar.getStatusBarHeight(WebActivity.this) + DensityUtils.dip2px(this, 44);
        rlTopContainer.setLayoutParams(vl);
        try {
            url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        try {
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
            title = "内容详情";
        }
        try {
            showShareBtn = getIntent().getIntExtra("showShareBtn", 0);
        } catch (Exception e) {
            e.printStackTrace();
            showShareBtn = 0;
        }
        try {
            activityId = getIntent().getStringExtra("activity_id");
        } catch (Exception e) {
            e.printStackTrace();
            activityId = "";
        }

        try {
            shareInfo = (ShareInfoBean) getIntent().getSerializableExtra("shareInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onStart shows a loading indicator and fires the share report as soon as a share begins,
        // without waiting for the outcome; the other three callbacks only clear the indicator and
        // the image dialog.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                SdkManager.getInstance().showLoading(WebActivity.this, "处理海报中...");
                reportActivityShare();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                SdkManager.getInstance().dismiss();

                if (imageShareDialog != null) {
                    imageShareDialog.dismiss();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                SdkManager.getInstance().dismiss();

                if (imageShareDialog != null) {
                    imageShareDialog.dismiss();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                SdkManager.getInstance().dismiss();

                if (imageShareDialog != null) {
                    imageShareDialog.dismiss();
                }
            }
        };

        authListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The openid serves as the account field of login, with an empty code; gender is
                // read but not passed on.
                String openid = map.get("openid");
                String gender = map.get("gender");
                String iconurl = map.get("iconurl");

                // The login type is qq or weixin; any other platform sends an empty type.
                String type = "";
                if (share_media.equals(SHARE_MEDIA.QQ)) {
                    type = "qq";
                } else if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                    type = "weixin";
                }

                // The nickname is the stored temporary nickname, or a default when none is stored.
                loginViewModel.login(type, openid, "", SpUtils.get("user_temp_nickname", "念念"), iconurl);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.show("登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.show("登录取消");
            }
        };

        // Visibility is fixed once here; share messages from the page open the dialog regardless
        // of the icon.
        ivShare.setVisibility(showShareBtn == 1 ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);

        // The bridge and clients must be installed before loadUrl so the first page already has
        // them.
        initWebView();
        webview.loadUrl(url);
    }

    private void observeViewModel() {
        // The ViewModelProvider is scoped to this activity, so the observers below follow its
        // lifecycle.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        loginViewModel.verification.observe(this, verificationBean -> {
            if (loginDialog != null && loginDialog.isShowing()) {
                // The code from the send request goes to the dialog, which compares it with what
                // the user types.
                loginDialog.setExpectedCode(verificationBean.getCode());
            }
        });

        loginViewModel.sendCodeError.observe(this, emptyBean -> {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.resetCode();
            }
        });

        // Any login success, whether by phone, QQ or WeChat, posts LOGGED_IN to other subscribers
        // and closes both login dialogs if they exist.
        loginViewModel.loginResult.observe(this, loginBean -> {
            ToastUtils.show("登录成功");
            EventBus.getDefault().post(new OpMessage(OpMessage.LOGGED_IN));
            if (loginSelectDialog != null) {
                loginSelectDialog.dismiss();
            }
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
        });

        loginViewModel.loginError.observe(this, emptyBean -> {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.hideLoading();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // UMShareAPI needs these results to finish the flows that getPlatformInfo and the share
        // calls started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and leaves the activity only when there is none.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webview != null) {
            webview.destroy();
            webview = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Applies shared settings through WebConfigUtils, exposes a ShareBridge to page scripts under
     * the name androidWeb, then installs the progress and navigation clients.
     */
    private void initWebView() {
        WebConfigUtils.setup(WebActivity.this, webview);
        webview.addJavascriptInterface(new ShareBridge(WebActivity.this), "androidWeb");
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Updates the bar on the UI thread; at 100 the bar is hidden, and this class never
                // shows it again for later loads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setProgress(newProgress);
                            if (newProgress == 100) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This overload only defers to the default handling; UrlInterceptor is consulted
                // by the request overload below.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (tvClose != null) {
                    // The close control shows only when the page has history to go back through,
                    // for example after following one link.
                    tvClose.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error aborts the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps the WebView from loading the URL itself; otherwise the
                // default handling applies.
                if (handleUrlOverride(request)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Takes the URL text from the request and asks UrlInterceptor whether to take it over. On API
     * 21 and above this is the request's Uri; below that, the request's own toString is passed.
     */
    private boolean handleUrlOverride(WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            return UrlInterceptor.getInstance(this).shouldIntercept(url);
        }

        String url = request.toString();
        return UrlInterceptor.getInstance(this).shouldIntercept(url);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears any share loading indicator when another app or screen takes over, so it is not
        // left showing on return.
        SdkManager.getInstance().dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tip shows on the first resume after the report's response arrives; a response that
        // arrives while the activity is already resumed waits for the next resume.
        if (shouldShowTip) {
            tipDialog = new OptionWithNoteDialog()
                    .attach(this)
                    .setTitle("提示")
                    .setContent("活动分享成功，快去贴纸广场下载使用把~")
                    .setCancelText("知道了")
                    .setConfirmText("去使用")
                    .setListener(new OptionWithNoteDialog.OptionWithNoteListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm opens MorePasterActivity with flag 1 and slides it in from
                            // the bottom.
                            Intent intent = new Intent(WebActivity.this, MorePasterActivity.class);
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

            tipDialog.show();

            // Cleared after showing so later resumes do not repeat the tip.
            shouldShowTip = false;
        }
    }

    @OnClick({R2.id.iv_back, R2.id.tv_close, R2.id.iv_share})
    public void onViewClicked(View view) {
        // Every tap is reported and plays the click sound before the control is identified by id.
        ClickUtils.reportClick(view);
        SoundPlayer.getInstance().playClickSound();

        if (view.getId() == R.id.iv_back) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_close) {
            finish();
        } else if (view.getId() == R.id.iv_share) {
            EventUtils.trackEvent("web_share_click");
            // The login state is read from stored preferences on each tap rather than cached.
            boolean isUserLogin = SpUtils.get("user_is_login", false);
            if (isUserLogin) {
                if (shareInfo != null) {
                    showShareDialog(shareInfo);
                }
            } else {
                showLoginSelector();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(ModeMessage message) {
        // Only SHARE_INFO is handled; the text must be a JSON object with shareType, shareUrl,
        // shareTitle, shareContent, shareThumb, shareDialogImg and activity_id.
        if (message.getCode() == ModeMessage.SHARE_INFO) {//携带分享信息的JSON
            boolean isUserLogin = SpUtils.get("user_is_login", false);
            if (isUserLogin) {
                String text = message.getText();
                ShareInfoBean shareInfoBean = null;
                // A missing key makes get return null and the next call throw; the catch leaves
                // shareInfoBean null, so no dialog opens. For example, without shareDialogImg,
                // activityId also keeps its old value because its assignment is never reached.
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObj = parser.parse(text).getAsJsonObject();
                    String shareType = jsonObj.get("shareType").getAsString();
                    String shareUrl = jsonObj.get("shareUrl").getAsString();
                    String shareTitle = jsonObj.get("shareTitle").getAsString();
                    String shareContent = jsonObj.get("shareContent").getAsString();
                    String shareThumb = jsonObj.get("shareThumb").getAsString();
                    String shareDialogImg = jsonObj.get("shareDialogImg").getAsString();
                    // The page's activity_id replaces the one from the Intent and is used by later
                    // share reports.
                    activityId = jsonObj.get("activity_id").getAsString();
                    shareInfoBean = new ShareInfoBean(shareType, shareUrl, shareTitle, shareContent, shareThumb, shareDialogImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (shareInfoBean != null) {
                    showShareDialog(shareInfoBean);
                }
            } else {
                showLoginSelector();
            }
        }
    }

    /**
     * Type img opens the image share dialog and type url the web-page dialog; any other type shows
     * nothing. Each target first checks that its platform app is installed and shows a toast
     * otherwise, then shares through shareListener.
     */
    private void showShareDialog(ShareInfoBean shareInfo) {
        // Clearing the flag first keeps a tip from an earlier share from showing when this share's
        // app returns.
        shouldShowTip = false;

        if (shareInfo == null) {
            return;
        }

        // The strings are read once and captured by the dialog callbacks, so an open dialog keeps
        // sharing these values.
        String shareTitle = shareInfo.getShareTitle();
        String shareUrl = shareInfo.getShareUrl();
        String shareContent = shareInfo.getShareContent();
        String shareThumb = shareInfo.getShareThumb();
        if (shareInfo.getShareType().equals("img")) {
            imageShareDialog = new ShareDialog2()
                    .withShareInfo(this, shareInfo)
                    .setCallback(new ShareDialog2.ShareCallback() {
                        @Override
                        public void onQqClick() {
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.QQ)) {
                                ToastUtils.show("还木有安装QQ哟～");
                                return;
                            }

                            // In image mode, shareUrl is passed as the image address, not as a
                            // page link.
                            ShareUtils.shareImageUrl(WebActivity.this, ShareUtils.SHARE_QQ, shareUrl, shareListener);
                        }

                        @Override
                        public void onZoneClick() {
                            // The zone target is gated on the QQ app being installed.
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.QQ)) {
                                ToastUtils.show("还木有安装QQ空间哟～");
                                return;
                            }

                            ShareUtils.shareImageUrl(WebActivity.this, ShareUtils.SHARE_QZONE, shareUrl, shareListener);
                        }

                        @Override
                        public void onWechatClick() {
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.show("还木有安装微信哟～");
                                return;
                            }

                            ShareUtils.shareImageUrl(WebActivity.this, ShareUtils.SHARE_WEIXIN, shareUrl, shareListener);
                        }

                        @Override
                        public void onCircleClick() {
                            // The circle target is gated on the WeChat app being installed.
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.show("还木有安装微信哟～");
                                return;
                            }

                            ShareUtils.shareImageUrl(WebActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, shareUrl, shareListener);
                        }
                    });

            imageShareDialog.show();
        } else if (shareInfo.getShareType().equals("url")) {
            urlShareDialog = new ShareDialog3()
                    .withContext(this)
                    .setListener(new ShareDialog3.ShareListener() {
                        @Override
                        public void onQq() {
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.QQ)) {
                                ToastUtils.show("还木有安装QQ哟～");
                                return;
                            }

                            // URL mode shares a web-page card built from the title, content,
                            // thumbnail and link.
                            ShareUtils.shareWebPage(WebActivity.this, ShareUtils.SHARE_QQ, shareTitle, shareContent, shareThumb, shareUrl, shareListener);
                        }

                        @Override
                        public void onQqZone() {
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.QQ)) {
                                ToastUtils.show("还木有安装QQ空间哟～");
                                return;
                            }

                            ShareUtils.shareWebPage(WebActivity.this, ShareUtils.SHARE_QZONE, shareTitle, shareContent, shareThumb, shareUrl, shareListener);
                        }

                        @Override
                        public void onWechat() {
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.show("还木有安装微信哟～");
                                return;
                            }

                            ShareUtils.shareWebPage(WebActivity.this, ShareUtils.SHARE_WEIXIN, shareTitle, shareContent, shareThumb, shareUrl, shareListener);
                        }

                        @Override
                        public void onCircle() {
                            if (!UMShareAPI.get(WebActivity.this).isInstall(WebActivity.this, SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.show("还木有安装微信哟～");
                                return;
                            }

                            ShareUtils.shareWebPage(WebActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, shareTitle, shareContent, shareThumb, shareUrl, shareListener);
                        }
                    });

            urlShareDialog.show();
        }
    }

    /**
     * Offers WeChat, QQ and phone login. The first two fetch the platform profile through
     * authListener; the phone option opens LoginByPhoneDialog, which is backed by loginViewModel.
     */
    private void showLoginSelector() {
        loginSelectDialog = new LoginDialog()
                .setListener(new LoginDialog.LoginTypeListener() {
                    @Override
                    public void onWechatLogin() {
                        UMShareAPI.get(WebActivity.this).getPlatformInfo(WebActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }

                    @Override
                    public void onQqLogin() {
                        UMShareAPI.get(WebActivity.this).getPlatformInfo(WebActivity.this, SHARE_MEDIA.QQ, authListener);
                    }

                    @Override
                    public void onPhoneLogin() {
                        // A new phone dialog is created on each choice and stored so the LiveData
                        // observers can update it.
                        loginDialog = new LoginByPhoneDialog()
                                .setListener(new LoginByPhoneDialog.LoginCallback() {
                                    @Override
                                    public void sendCode(String phone) {
                                        loginViewModel.sendVerificationCode(phone);
                                    }

                                    @Override
                                    public void login(String nickName, String type, String phone, String code) {
                                        loginViewModel.login(type, phone, code, nickName, "");
                                    }
                                }).setContext(WebActivity.this);
                        loginDialog.show();
                    }
                })
                .setContext(this);

        loginSelectDialog.show();
    }

    /**
     * Reports only when activityId is non-empty; the id goes both into the path and into the
     * JsonCallback parameters.
     */
    private void reportActivityShare() {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", activityId);

        HttpClient.get("https://api.example/other/activity/share/" + activityId)
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        super.onSuccess(response);
                        // On success, other subscribers get ACTIVITY_SHARED and the tip is set for
                        // the next onResume; failures are left to JsonCallback's default handling.
                        EventBus.getDefault().post(new ModeMessage(ModeMessage.ACTIVITY_SHARED, ""));
                        shouldShowTip = true;
                    }
                });
    }

}
