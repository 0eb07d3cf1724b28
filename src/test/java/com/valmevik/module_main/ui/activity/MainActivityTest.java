/*
 * Robolectric tests of the home screen against the fake server that the TestBackend rule provides.
 * Each test first sets up server-side user fields or Hawk keys, then opens the screen through
 * Home.open() (popups kept) or Home.start() (popups closed). It then checks views, dialogs,
 * started intents or the Hawk flags the screen writes. tearDown closes the activity so the static
 * controller does not leak into the next test.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.valmevik.module_common.bean.AppNoteBean;
import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.shouzhang.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.event.ActionMessage;
import app.support.StorageUtils;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the fake server (backend.server.state), handles login and provides the polling await
     * and toast helpers.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        Home.close();
    }

    /**
     * Returns the server's record for the logged-in user; tests change its fields before opening
     * the screen so that the start-up profile request returns them.
     */
    private State.User login() {
        return backend.login("13800000001");
    }

    // profile header
    @Test
    public void headerShowsTheServersProfile() {
        State.User user = login();
        user.nickname = "小羊";
        user.say = "今天也要开心";
        MainActivity a = Home.start();
        // The profile arrives asynchronously after start-up, so the test polls for the nickname
        // before it reads the signature.
        TestBackend.await(() -> "小羊".contentEquals(a.tvNickname.getText()));
        assertEquals("今天也要开心", a.tvSign.getText().toString());
        assertEquals(View.GONE, a.llTopNoteContainer.getVisibility());
    }

    // logged out: temp nickname and a login button that opens the login dialog
    @Test
    public void loggedOutHeaderOffersLogin() {
        // With no login, the header falls back to this stored nickname.
        Hawk.put("user_temp_nickname", "团子");
        MainActivity a = Home.start();
        assertEquals("团子", a.tvNickname.getText().toString());
        assertEquals(View.VISIBLE, a.llTopNoteContainer.getVisibility());
        Home.tap(a.tvTopNoteBtn);
        assertNotNull(Home.dialog(R.id.ll_phone_login));
    }

    // a user with no bound account: the header's 去绑定 opens the profile dialog, whose row binds one
    @Test
    public void unboundUserIsOfferedBinding() {
        State.User user = login();
        // Zero marks the account as having no phone bound, which turns the header button into 去绑定.
        user.phone_binding = 0;
        MainActivity a = Home.start();
        TestBackend.await(() -> "去绑定".contentEquals(a.tvTopNoteBtn.getText()));
        Home.tap(a.tvTopNoteBtn);
        assertNotNull(Home.dialog(R.id.tv_info_bind));
    }

    // expired login
    @Test
    public void expiredLoginAsksToLogInAgain() {
        login();
        // Dropping every server token makes the token the app stored at login unknown to the
        // server, so the first authenticated request fails.
        backend.server.state.tokens.clear();
        // open() rather than start(), because start() would dismiss the expiry dialog this test
        // needs.
        MainActivity a = Home.open();
        Dialog d = Home.await(R.id.tv_cancel);
        assertEquals("你的登录信息已失效，请重新登录", Home.text(d, R.id.tv_content));
        Home.click(d, R.id.tv_confirm);
        // Defaults to true, so the assertion passes only if the logout stored false.
        assertFalse(Hawk.get("user_is_login", true));
        assertFalse(Hawk.contains("access_token"));
        assertNotNull(Home.dialog(R.id.ll_phone_login));
        // Even after logout the shelf still shows the default private book.
        assertNotNull(Home.book(a, "我的私密手帐本"));
    }

    // an old QQ user whose QQ login was not carried over logs in again
    @Test
    public void oldQqUserMustLogInAgain() {
        State.User user = login();
        // Marks the user as an old QQ account, which the app treats as a lost login.
        user.old_identify_type = "qq";
        MainActivity a = Home.open();
        // The logout happens only after the profile response, so the test waits for the flag to
        // flip.
        TestBackend.await(() -> !Hawk.get("user_is_login", true));
        assertEquals("登录信息失效", TestBackend.toast());
        assertFalse(Hawk.contains("user_info_bean"));
        assertNotNull(Home.dialog(R.id.ll_phone_login));
        assertEquals(View.VISIBLE, a.llTopNoteContainer.getVisibility());
    }

    // new page
    @Test
    public void penOpensTheTemplatePicker() {
        login();
        MainActivity a = Home.start();
        Home.tap(a.ivEdit);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        assertEquals(TemplateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // resume an unfinished edit
    @Test
    public void unfinishedDraftIsResumed() throws Exception {
        login();
        // A draft.json in the /temp folder is what makes start-up ask to resume. Its single text
        // view names a font file together with a font URL.
        File draft = new File(StorageUtils.getSubDir("/temp"), "draft.json");
        Files.write(draft.toPath(), ("{\"content\":{\"width\":1000,\"height\":1400,\"views\":[{\"type\":0,\"text\":\"hi\",\"text_font\":\"hand.otf\","
                + "\"text_url\":\"https://cdn.example/font/hand.ttf\"}]}}").getBytes(StandardCharsets.UTF_8));
        MainActivity a = Home.open();
        Dialog d = Home.await(R.id.tv_cancel);
        assertEquals("有未完成的手账，是否继续编辑？", Home.text(d, R.id.tv_content));
        Home.click(d, R.id.tv_confirm);
        // Peeks without removing the intent, because resuming starts EditActivity only after the
        // draft has been processed.
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, edit.getIntExtra("EDIT_TYPE", 0));
        String json = new String(Files.readAllBytes(new File(edit.getStringExtra("JSON_PATH")).toPath()), StandardCharsets.UTF_8);
        // The JSON handed to the editor must still carry the font URL from the draft.
        assertTrue(json, json.contains("hand.ttf"));
        // The temp draft is removed once it has been handed on, so the prompt does not appear
        // again.
        assertFalse(draft.exists());
        // a photo added to the resumed page is in the draft that the page is saved as
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, edit).setup();
        EditActivity e = c.get();
        // The one sticker is the text view loaded from the draft.
        TestBackend.await(() -> e.mStickerView.getStickerCount() == 1);
        e.findViewById(R.id.edit_add_image).performClick();
        // Simulates the album returning one picked photo through the static result callback.
        AlbumActivity.sResult.onAction(EditActivityTest.pick(EditActivityTest.photo()));
        e.onBackPressed();
        // Pressing back asks whether to save; confirming saves the page into a new folder under
        // /draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestBackend.await(e::isFinishing);
        c.pause().stop().destroy();
        File saved = new File(StorageUtils.getSubDir("/draft")).listFiles()[0];
        // The page config is the JSON file in that folder whose name starts with "d".
        File[] jsons = saved.listFiles((dir, name) -> name.startsWith("d") && name.endsWith(".json"));
        ConfigBean config = new Gson().fromJson(new String(Files.readAllBytes(jsons[0].toPath()), StandardCharsets.UTF_8), ConfigBean.class);
        // Type 1 views are photos. The photo's local path must sit inside the saved folder and the
        // file must exist, which shows that the picture was copied with the draft.
        String photo = config.getContent().getViews().stream().filter(v -> v.getType() == 1).findFirst().get().getLocalFilePath();
        assertTrue(photo, photo.startsWith(saved.getAbsolutePath()) && new File(photo).exists());
    }

    // lamb tips
    @Test
    public void lambShowsNotesAndTheBubbleOpensItsPage() {
        // Stores two notes. The first one's extra is itself a JSON string (hence the double
        // escaping) holding the URL the bubble opens; the second note has no action.
        Hawk.put("app_note", new Gson().fromJson("{\"data\":[{\"text\":\"去看看活动\",\"action\":\"openWeb\",\"extra\":"
                + "\"{\\\"url\\\":\\\"https://api.example/a.html\\\",\\\"title\\\":\\\"活动\\\",\\\"showShareBtn\\\":0,\\\"shareType\\\":\\\"\\\","
                + "\\\"shareUrl\\\":\\\"\\\",\\\"shareTitle\\\":\\\"\\\",\\\"shareContent\\\":\\\"\\\",\\\"shareThumb\\\":\\\"\\\","
                + "\\\"shareDialogImg\\\":\\\"\\\",\\\"activity_id\\\":\\\"5\\\"}\"},{\"text\":\"第二条\",\"action\":\"\",\"extra\":\"\"}]}",
                AppNoteBean.class));
        MainActivity a = Home.start();
        // Gives the lamb's delayed bubble two seconds of looper time to appear.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PopupWindow bubble = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertEquals("去看看活动", ((TextView) bubble.getContentView()).getText().toString());
        bubble.getContentView().performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals("https://api.example/a.html", web.getStringExtra("url"));
        // Tapping the lamb closes the current bubble and shows the next note.
        Home.tap(a.lavLamb);
        assertFalse(bubble.isShowing());
        assertEquals("第二条", ((TextView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getText().toString());
    }

    // campaign popup
    @Test
    public void campaignPopupOpensTheCampaignPage() {
        // No login and open() rather than start(), so the campaign popup from start-up is still
        // showing.
        MainActivity a = Home.open();
        Dialog d = Home.dialog(R.id.iv_bg);
        assertEquals("查看详情", Home.text(d, R.id.tv_confirm));
        Home.click(d, R.id.tv_confirm);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("5", web.getStringExtra("activity_id"));
        // The popup records that it was shown, so it appears only once.
        assertTrue(Hawk.get("is_app_activity_dialog_show", false));
    }

    // new-materials popup
    @Test
    public void newMaterialsPopupListsTheNewPacks() {
        Home.open();
        RecyclerView list = (RecyclerView) Home.dialog(R.id.rv_list).findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // the popup is as wide as the screen, so a pack's title reads on one line
        assertEquals(1080, list.getRootView().getWidth());
        assertEquals(1, ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getLineCount());
        // The newest materials version from the server is stored, so the same packs do not pop up
        // again.
        assertEquals("3", Hawk.get("new_paster_version"));
    }

    // app update prompt
    @Test
    public void newerVersionIsOfferedOnce() {
        // A stored app_info newer than the running app makes start-up show the update dialog.
        Hawk.put("app_info", new Gson().fromJson("{\"version\":\"2.0.0\",\"build\":5}", AppVersionBean.class));
        Home.open();
        Dialog d = Home.dialog(R.id.tv_cancel);
        assertTrue(Home.text(d, R.id.tv_content).contains("2.0.0"));
        assertTrue(Hawk.get("is_app_update_dialog_show", false));
    }

    // share after publishing, then the rate dialog once
    @Test
    public void publishedPageIsOfferedForSharing() {
        login();
        MainActivity a = Home.start();
        // Posting the publish event on the default bus triggers the share dialog.
        EventBus.getDefault().post(new ActionMessage(ActionMessage.PAGE_PUBLISHED, 3, "https://cdn.example/static/img/pink.png"));
        Dialog d = Home.await(R.id.tv_success_note);
        Home.click(d, R.id.iv_share_by_wechat);
        assertEquals("分享成功", TestBackend.toast());
        Home.click(d, R.id.iv_dismiss_dialog);
        // Closing the share dialog leads straight to the rate dialog, and the flag stops it from
        // showing a second time.
        assertNotNull(Home.dialog(R.id.tv_ok));
        assertTrue(Hawk.get("is_mark_dialog_show", false));
    }

    // stars
    @Test
    public void starsExploreOrOpenMemories() {
        login();
        MainActivity a = Home.start();
        // Star 01 only shows a toast, while star 03 opens the memory board.
        Home.tap(a.ivStar01);
        assertEquals("星球正在探索中~", TestBackend.toast());
        Home.tap(a.ivStar03);
        assertEquals(MemoryDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // leave the app
    @Test
    public void backAsksBeforeLeaving() {
        MainActivity a = Home.start();
        // The first back press only shows the confirm dialog; cancelling keeps the activity
        // running.
        a.onBackPressed();
        Dialog d = Home.dialog(R.id.tv_content);
        assertEquals("小可爱手帐写好了咩？", Home.text(d, R.id.tv_content));
        Home.click(d, R.id.tv_cancel);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The dialog is looked up again because the first one was dismissed.
        Home.click(Home.dialog(R.id.tv_content), R.id.tv_confirm);
        assertTrue(a.isFinishing());
    }
}
