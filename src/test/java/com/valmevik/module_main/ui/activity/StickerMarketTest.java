/*
 * Tests the sticker market, MorePasterActivity, against the TestBackend server. setUp logs a user
 * in and stores a campaign ActivityBean in Hawk, with its URLs on this test's server; the banner
 * test later reads those values back from the started intent. open() builds the activity with a
 * flag, waits for its two fragments, then waits for the first fragment's sticker list to have both
 * adapter items and laid-out rows before returning it. tap() is shared with WebTest for views
 * whose clicks go through ButterKnife's debounce.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ActivityBean;
import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.shouzhang.TestBackend;

import app.util.ToastUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerMarketTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private MorePasterActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShouZhangBookDetailActivityTest.appInitDone();
        backend.login("13800000001");
        // Gson's fromJson(String) parses leniently, so it accepts the unquoted keys and single
        // quotes in this literal. server.url() puts the page and banner on this test's own port.
        Hawk.put("app_activity", new Gson().fromJson("{id:'5',url:'" + backend.server.url() + "/static/activity.html',title:'分享有礼',"
                + "showShareBtn:1,shareType:'url',shareUrl:'u',pasterBannerImgUrl:'" + backend.server.url() + "/static/img/blue.png'}", ActivityBean.class));
    }

    /** Clicks a ButterKnife-bound view; its debounce waits for a post that an earlier test may have left unrun. */
    public static void tap(View view) {
        // The static enabled flag is reset first, because an earlier click sets it false and only
        // a main-looper post sets it back.
        TestBackend.enableClicks();
        view.performClick();
    }

    private RecyclerView open(int flag) {
        activity = Robolectric.buildActivity(MorePasterActivity.class, new Intent().putExtra("flag", flag)).setup().get();
        // The fragments list fills in after setup; two are expected, one for each of the pager's
        // two tabs.
        TestBackend.await(() -> activity.fragments.size() == 2);
        RecyclerView list = activity.fragments.get(0).getView().findViewById(R.id.rv_paster_list);
        // Both checks are needed. The adapter can hold data before the RecyclerView has laid out
        // any rows, and until then getChildAt returns null.
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    // browse the sticker market
    @Test
    public void tabsAndPacksComeFromTheServer() {
        RecyclerView list = open(0);
        assertEquals(2, activity.viewpager.getAdapter().getCount());
        // Row 0 is a pack from the server; tv_num shows its sticker count.
        assertEquals("基础贴纸", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2枚", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
    }

    // collect a sticker pack
    @Test
    public void collectMarksTheRowAndTheServer() {
        RecyclerView list = open(0);
        // Row 1 is a pack the user has not collected yet, so its get button is visible.
        View get = list.getChildAt(1).findViewById(R.id.tv_get);
        assertEquals(View.VISIBLE, get.getVisibility());
        get.performClick();
        // The success toast shows that the server answered. TestBackend.toast() reads it from the
        // toast's own view.
        TestBackend.await(() -> "你已成功获取贴纸".equals(TestBackend.toast()));
        // The logged-in user's id comes from the bean Hawk holds after login; the server's record
        // of that user must now include pack "12".
        String user = Hawk.<com.valmevik.module_main.bean.UserBean>get("user_info_bean").getId();
        assertTrue(backend.server.state.user(user).pasters.contains("12"));
    }

    // view a sticker pack and collect it from its dialog
    @Test
    public void packDialogShowsStickersAndCollects() {
        RecyclerView list = open(0);
        // Clicking the cover, not the get button, opens the pack's dialog.
        list.getChildAt(1).findViewById(R.id.iv_cover).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("彩色圆点", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = d.findViewById(R.id.rv_paster);
        // The dialog loads its sticker grid separately; this pack has three stickers.
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 3);
        d.findViewById(R.id.rl_get).performClick();
        TextView get = d.findViewById(R.id.tv_get);
        // The button text changes only after the server confirms the collection.
        TestBackend.await(() -> "已获得".equals(get.getText().toString()));
        String user = Hawk.<com.valmevik.module_main.bean.UserBean>get("user_info_bean").getId();
        assertTrue(backend.server.state.user(user).pasters.contains("12"));
    }

    // campaign banner opens the web page
    @Test
    public void bannerOpensTheCampaign() {
        open(0);
        // tap() is used instead of performClick because ivTopImg goes through ButterKnife's
        // debounced listener.
        tap(activity.ivTopImg);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("分享有礼", web.getStringExtra("title"));
        // shareType "url" comes from the ActivityBean stored in setUp.
        assertEquals("url", ((ShareInfoBean) web.getSerializableExtra("shareInfo")).getShareType());
    }
}
