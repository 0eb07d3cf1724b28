/*
 * Tests WebActivity opened with an intent that carries a campaign page on the test server, a
 * title, the share-button flag, an activity id and a ShareInfoBean. The ActivityController is kept
 * so a test can pause and resume the activity after setup. The share icon leads two ways: a
 * logged-in user gets the share dialog, and a logged-out user gets the login choice. Clicks on
 * ButterKnife-bound views go through StickerMarketTest.tap to get past the debounce flag.
 */
package com.valmevik.module_main.ui.activity;

import static com.valmevik.module_main.ui.activity.StickerMarketTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class WebTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by open(), so a test can drive lifecycle steps such as pause and resume on the same
     * activity.
     */
    private ActivityController<WebActivity> controller;

    private WebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", backend.server.url() + "/static/activity.html").putExtra("title", "分享有礼")
                .putExtra("showShareBtn", 1).putExtra("activity_id", "5")
                .putExtra("shareInfo", new ShareInfoBean("url", "https://share.example/5", "分享有礼", "分享即可获得活动贴纸", "", ""));
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        return controller.get();
    }

    // show a web page
    @Test
    public void showsThePage() {
        WebActivity a = open();
        assertEquals("分享有礼", a.tvTitle.getText().toString());
        // showShareBtn 1 makes the share icon visible.
        assertEquals(View.VISIBLE, a.ivShare.getVisibility());
        assertEquals(backend.server.url() + "/static/activity.html", a.webview.getUrl());
        // The webview field wraps a WebView; the page's JavaScript reaches the app through the
        // interface registered under "androidWeb".
        assertNotNull(shadowOf((WebView) a.webview.getView()).getJavascriptInterface("androidWeb"));
        tap(a.ivBack);
        assertTrue(a.isFinishing());
    }

    // share a campaign and get the reward
    @Test
    public void shareIsReportedAndLeadsToTheStickers() {
        // The user logs in before the screen opens, so the share icon leads to the share dialog
        // rather than to login.
        backend.login("13800000004");
        WebActivity a = open();
        tap(a.ivShare);
        // Picking a share target reports the share to the server; shouldShowTip turns true once
        // that is done.
        a.urlShareDialog.getContentView().findViewById(R.id.iv_share_wechat).performClick();
        TestBackend.await(() -> a.shouldShowTip);
        // The server recorded the share under the activity_id passed as an intent extra.
        assertEquals("5", backend.server.state.shares.get(0).get("activity_id"));
        // The tip dialog is used only after this pause and resume, which play the part of coming
        // back from the share target.
        controller.pause().resume();
        a.tipDialog.getContentView().findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MorePasterActivity.class.getName(), next.getComponent().getClassName());
        // Flag 1 opens the sticker market differently from the flag 0 used in StickerMarketTest.
        assertEquals(1, next.getIntExtra("flag", 0));
    }

    // log in from a web page
    @Test
    public void logInFromThePage() {
        // No login here, so the share icon leads to the login choice.
        WebActivity a = open();
        tap(a.ivShare);
        a.loginSelectDialog.getContentView().findViewById(R.id.ll_phone_login).performClick();
        View d = a.loginDialog.getContentView();
        ((EditText) d.findViewById(R.id.et_phone_input)).setText("13800000005");
        // The server stores the code it sends in smsCodes, and the test reads it from there.
        d.findViewById(R.id.tv_get_verification).performClick();
        TestBackend.await(() -> backend.server.state.smsCodes.containsKey("13800000005"));
        ((EditText) d.findViewById(R.id.et_verification_input)).setText(backend.server.state.smsCodes.get("13800000005"));
        d.findViewById(R.id.rl_login).performClick();
        TestBackend.await(() -> "登录成功".equals(TestBackend.toast()));
        assertTrue(Hawk.get("user_is_login", false));
    }
}
