/*
 * Runs the account features of MainActivity's settings and personal info dialogs end to end
 * against the TestBackend stub server. A test that needs a user logs in a fixed phone number,
 * starts the home screen through the Home helper, opens dialogs by tapping views and finds each
 * dialog by a view id it contains. Work that reaches the server finishes asynchronously, so
 * results are checked with TestBackend.await against the server state or Hawk storage. Home.close
 * after each test ends the screen, so the next test starts fresh.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.shouzhang.TestBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        Home.close();
    }

    /**
     * Logs the number in on the stub server and returns its record, which later assertions read as
     * the server changes it.
     */
    private State.User login() {
        return backend.login("13800000003");
    }

    /**
     * Tapping the user info area opens the personal info dialog, which is found by its bind row.
     */
    private Dialog personalInfo(MainActivity a) {
        Home.tap(a.llUserInfo);
        return Home.dialog(R.id.tv_info_bind);
    }

    /**
     * Binding is reached only through the personal info dialog, so this chains the two taps.
     */
    private Dialog bindAccount(MainActivity a) {
        Home.click(personalInfo(a), R.id.tv_info_bind);
        return Home.dialog(R.id.ll_qq_bind);
    }

    // settings menu
    @Test
    public void settingsMenuOpensDraftsAndSharesTheApp() {
        login();
        MainActivity a = Home.start();
        Home.tap(a.ivSettings);
        Dialog d = Home.dialog(R.id.tv_setting_draft);
        // The login row is hidden because login ran first; the logged-out test expects it to be
        // visible.
        assertEquals(View.GONE, d.findViewById(R.id.tv_setting_login).getVisibility());
        assertEquals("设置手帐密码", Home.text(d, R.id.tv_setting_password));
        // only rows that its listener or the password dialog serves (the FAQ and permission screens have no row)
        ViewGroup rows = (ViewGroup) d.findViewById(R.id.tv_setting_draft).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Fails if any text row of the menu reads as an FAQ or permission entry.
            assertFalse(row instanceof TextView && ((TextView) row).getText().toString().matches("常见问题|权限管理"));
        }
        Home.click(d, R.id.tv_share_wechat);
        // Sharing from the menu reports success by toast before the drafts row is tried.
        assertEquals("分享成功", TestBackend.toast());
        Home.click(d, R.id.tv_setting_draft);
        assertEquals(DraftActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // logged out: drafts need a login
    @Test
    public void settingsMenuAsksLoggedOutUsersToLogIn() {
        MainActivity a = Home.start();
        Home.tap(a.ivSettings);
        Dialog d = Home.dialog(R.id.tv_setting_draft);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_setting_login).getVisibility());
        Home.click(d, R.id.tv_setting_draft);
        // Logged out, the drafts tap opens the phone login dialog instead of the drafts screen.
        assertNotNull(Home.dialog(R.id.ll_phone_login));
    }

    // rate the app, then send feedback
    @Test
    public void feedbackReachesTheServer() {
        login();
        MainActivity a = Home.start();
        Home.tap(a.ivSettings);
        // Rating first shows a prompt, and declining it leads on to the feedback dialog.
        Home.click(Home.dialog(R.id.tv_setting_rate), R.id.tv_setting_rate);
        Dialog mark = Home.dialog(R.id.tv_ok);
        Home.click(mark, R.id.tv_no);
        Dialog d = Home.dialog(R.id.et_title);
        // Confirming with an empty title is refused with a toast, and the dialog stays open.
        Home.click(d, R.id.rl_confirm);
        assertEquals("请输入标题~", TestBackend.toast());
        ((EditText) d.findViewById(R.id.et_title)).setText("贴纸");
        ((EditText) d.findViewById(R.id.et_content)).setText("想要更多贴纸");
        // Worked count: the content holds six characters, so the counter reads 6 against a limit
        // of 50.
        assertEquals("6/50", Home.text(d, R.id.tv_content_calculate));
        Home.click(d, R.id.rl_confirm);
        // The dialog closes once the server accepts the feedback.
        TestBackend.await(() -> !d.isShowing());
        assertEquals("提交成功", TestBackend.toast());
        assertEquals("想要更多贴纸", backend.server.state.feedback.get(0).get("content"));
        // The rating prompt is closed as well once feedback is sent.
        assertFalse(mark.isShowing());
    }

    // personal info menu and a new avatar
    @Test
    public void newAvatarIsUploadedAndSaved() throws Exception {
        State.User user = login();
        MainActivity a = Home.start();
        Dialog d = personalInfo(a);
        Home.click(d, R.id.iv_head_image);
        // Tapping the avatar starts a picker activity; the test does not run it and feeds a crop
        // result directly.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        // A 600 by 600 JPEG written to the cache directory is the cropped picture the result
        // points to.
        File picture = new File(a.getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent crop = new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST",
                new ArrayList<>(Collections.singletonList(picture.getAbsolutePath())));
        // Request code 200 with RESULT_OK and the path list routes the picture into the upload.
        a.onActivityResult(200, Activity.RESULT_OK, crop);
        // The test first waits for the server to store an avatar URL, then for the cached user in
        // Hawk to match it.
        TestBackend.await(() -> !user.avatar.isEmpty());
        TestBackend.await(() -> user.avatar.equals(((UserBean) Hawk.get("user_info_bean")).getAvatar()));
        // The avatar URL ends with the key of an object that the upload put on the server.
        assertTrue(backend.server.state.objects.keySet().stream().anyMatch(k -> user.avatar.endsWith(k)));
    }

    // bind QQ
    @Test
    public void qqIsBound() {
        State.User user = login();
        MainActivity a = Home.start();
        Dialog d = bindAccount(a);
        assertEquals(a.getString(R.string.user_bind_qq), Home.text(d, R.id.tv_qq_bind));
        Home.click(d, R.id.ll_qq_bind);
        // The label switches from the bind text to the done text once the server records the
        // binding.
        TestBackend.await(() -> a.getString(R.string.user_bind_done).equals(Home.text(d, R.id.tv_qq_bind)));
        assertEquals(1, user.qq_binding);
    }

    // bind a second phone with the code the server sent
    @Test
    public void phoneIsBoundWithItsCode() {
        State.User user = login();
        MainActivity a = Home.start();
        Home.click(bindAccount(a), R.id.ll_phone_bind);
        Dialog d = Home.dialog(R.id.et_phone_input);
        ((EditText) d.findViewById(R.id.et_phone_input)).setText("13900000009");
        Home.click(d, R.id.tv_get_verification);
        // The stub server keeps each code it sends by phone number, so the test reads the code
        // from there.
        TestBackend.await(() -> backend.server.state.smsCodes.containsKey("13900000009"));
        ((EditText) d.findViewById(R.id.et_verification_input)).setText(backend.server.state.smsCodes.get("13900000009"));
        Home.click(d, R.id.rl_bind);
        // The test is done when the server maps the new phone identity to the logged-in user's id.
        TestBackend.await(() -> user.id.equals(backend.server.state.identities.get("phone:13900000009")));
    }

    // delete the account
    @Test
    public void deletedAccountLogsOut() {
        login();
        MainActivity a = Home.start();
        Home.click(bindAccount(a), R.id.tv_delete_account);
        Dialog confirm = Home.dialog(R.id.tv_title);
        assertEquals("注销的账户信息无法找回哦，你确定要注销吗？", Home.text(confirm, R.id.tv_content));
        Home.click(confirm, R.id.tv_confirm);
        // The default of true means the wait ends only once the flag is stored as false.
        TestBackend.await(() -> !Hawk.get("user_is_login", true));
        assertTrue(backend.server.state.users.isEmpty());
        assertEquals("念念", a.tvNickname.getText().toString());
        // Logged out, the shelf falls back to two placeholder books plus the add card.
        assertEquals(3, Home.books(a));
    }

    // log out
    @Test
    public void logoutClearsTheLogin() {
        login();
        MainActivity a = Home.start();
        Home.click(personalInfo(a), R.id.tv_info_logout);
        // Logout is synchronous: the flag and the token are already cleared when the click
        // returns.
        assertFalse(Hawk.get("user_is_login", true));
        assertFalse(Hawk.contains("access_token"));
        assertEquals(a.getString(R.string.main_top_note_btn_login), a.tvTopNoteBtn.getText().toString());
        assertNotNull(Home.book(a, "我的私密手帐本"));
    }
}
