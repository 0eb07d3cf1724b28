/*
 * Covers the book shelf on MainActivity against the TestBackend stub server, with a user logged in
 * before every test. shelf waits until the user's book list and covers are cached in Hawk and the
 * shelf shows one item per server book plus the add card. Tests then tap books, their share and
 * gear icons or the add card. They check the started intent, the dialogs found by a contained view
 * id, and the server's book list, which for a new user holds the public book first and the private
 * book second. Home.close after each test ends the screen.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.shouzhang.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * This is the server record of the logged-in user; a test changes it before shelf so the
     * server returns the change.
     */
    private State.User user;

    @Before
    public void setUp() {
        user = backend.login("13800000002");
    }

    @After
    public void tearDown() {
        Home.close();
    }

    private MainActivity shelf() {
        MainActivity a = Home.start();
        // the logged-out placeholders give the same count: wait for the user's books and the covers themselves
        TestBackend.await(() -> Hawk.contains("shouzhang_book_list_bean") && Hawk.contains("shouzhang_book_cover_list"));
        // The extra one is the add card; with two books this waits for three items.
        TestBackend.await(() -> Home.books(a) == backend.server.state.booksOf(user.id).size() + 1);
        return a;
    }

    /**
     * The list is read from the server each time, so it reflects creates, edits and deletes.
     */
    private List<State.Book> books() {
        return backend.server.state.booksOf(user.id);
    }

    // the shelf shows the user's books and the add card
    @Test
    public void shelfShowsTheUsersBooks() {
        MainActivity a = shelf();
        View page = Home.book(a, "我的私密手帐本");
        // A new user's private book holds no entries.
        assertEquals("共 0 篇·私密", ((TextView) page.findViewById(R.id.tv_num)).getText().toString());
        assertNotNull(Home.book(a, "我的公开手帐本"));
        // A null name finds the add card.
        assertNotNull(Home.book(a, null));
        assertNotNull(Hawk.get("shouzhang_book_list_bean"));
        assertNotNull(Hawk.get("shouzhang_book_cover_list"));
    }

    // logged out: two placeholder books, and a tap asks for login
    @Test
    public void loggedOutShelfShowsPlaceholders() {
        // Overrides the login done in setUp, so the shelf shows placeholders.
        Hawk.put("user_is_login", false);
        MainActivity a = Home.start();
        assertEquals(3, Home.books(a));
        Home.tap(Home.book(a, "我的公开手帐本"));
        assertNotNull(Home.dialog(R.id.ll_phone_login));
        // The tap opens the login dialog and no book screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // a private book opens after its hand password
    @Test
    public void privateBookOpensAfterItsPassword() {
        // Set on the server before the shelf loads, so the fetched user info carries the password.
        user.passwd = "1234";
        MainActivity a = shelf();
        // The password check reads the cached user info, so the tap waits until that cache holds
        // 1234.
        TestBackend.await(() -> Hawk.get("user_info_bean") != null && "1234".equals(((UserBean) Hawk.get("user_info_bean")).getPasswd()));
        Home.tap(Home.book(a, "我的私密手帐本"));
        Dialog d = Home.dialog(R.id.view_password);
        assertEquals("密码", Home.text(d, R.id.tv_title));
        // The book stays closed while the password dialog is up.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Tapping keys one to four enters 1234, and the complete entry opens the book without a
        // confirm tap.
        for (int key : new int[]{R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four}) {
            Home.click(d, key);
        }
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ShouZhangBookDetailActivity.class.getName(), open.getComponent().getClassName());
        // Index 1 on the server is the private book.
        assertEquals(books().get(1).id, open.getStringExtra("bookId"));
        assertEquals("我的私密手帐本", open.getStringExtra("bookName"));
    }

    // no hand password yet: the set-password dialog, the book stays closed
    @Test
    public void privateBookWithoutPasswordAsksToSetOne() {
        MainActivity a = shelf();
        Home.tap(Home.book(a, "我的私密手帐本").findViewById(R.id.iv_share));
        // Without a password the user is sent to set one, and the share dialog never opens.
        assertEquals("设置密码", Home.text(Home.dialog(R.id.view_password), R.id.tv_title));
        assertNull(Home.dialog(R.id.iv_share_wechat));
    }

    // open a public book
    @Test
    public void publicBookOpens() {
        MainActivity a = shelf();
        Home.tap(Home.book(a, "我的公开手帐本"));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ShouZhangBookDetailActivity.class.getName(), open.getComponent().getClassName());
        // Index 0 on the server is the public book.
        assertEquals(books().get(0).id, open.getStringExtra("bookId"));
    }

    // create a book
    @Test
    public void addCardCreatesABook() {
        MainActivity a = shelf();
        Home.tap(Home.book(a, null));
        // The create dialog offers the public name by default.
        Dialog d = Home.dialog(R.id.rb_private);
        assertEquals("我的公开手帐本", Home.text(d, R.id.tv_shouzhang_book_name));
        Home.click(d, R.id.rb_private);
        Home.click(d, R.id.tv_confirm);
        // Four items: three books plus the add card.
        TestBackend.await(() -> Home.books(a) == 4);
        State.Book made = books().get(2);
        // Choosing private gives type 2, and with no cover chosen the new book gets cover 1.
        assertEquals(2, made.type);
        assertEquals("1", made.cover_id);
        assertFalse(d.isShowing());
    }

    // edit a book's settings
    @Test
    public void gearSavesTheBooksSettings() {
        MainActivity a = shelf();
        Home.tap(Home.book(a, "我的公开手帐本").findViewById(R.id.iv_set));
        Dialog d = Home.dialog(R.id.iv_delete);
        assertEquals("我的公开手帐本", Home.text(d, R.id.tv_shouzhang_book_name));
        Home.click(d, R.id.rb_private);
        Home.click(d, R.id.tv_confirm);
        // The type change lands on the server first, and the label on the shelf refreshes after
        // it.
        TestBackend.await(() -> books().get(0).type == 2);
        TestBackend.await(() -> "共 0 篇·私密".contentEquals(((TextView) Home.book(a, "我的公开手帐本").findViewById(R.id.tv_num)).getText()));
    }

    // delete a book
    @Test
    public void deleteRemovesTheBook() {
        MainActivity a = shelf();
        Home.tap(Home.book(a, "我的公开手帐本").findViewById(R.id.iv_set));
        Home.click(Home.dialog(R.id.iv_delete), R.id.iv_delete);
        Dialog confirm = Home.dialog(R.id.tv_title);
        assertEquals("删除手帐本无法找回哦，你确定要删除吗？", Home.text(confirm, R.id.tv_content));
        Home.click(confirm, R.id.tv_confirm);
        // Two items: the remaining private book plus the add card.
        TestBackend.await(() -> Home.books(a) == 2);
        assertEquals(1, books().size());
        assertNull(Home.book(a, "我的公开手帐本"));
    }

    // share a book link
    @Test
    public void shareIconSharesTheBookLink() {
        MainActivity a = shelf();
        Home.tap(Home.book(a, "我的公开手帐本").findViewById(R.id.iv_share));
        Home.click(Home.dialog(R.id.iv_share_wechat), R.id.iv_share_wechat);
        assertEquals("分享成功", TestBackend.toast());
    }

    // choose a cover for a new book
    @Test
    public void chosenCoverGoesIntoTheNewBook() {
        MainActivity a = shelf();
        Home.tap(Home.book(a, null));
        Dialog d = Home.dialog(R.id.rb_private);
        Home.click(d, R.id.rl_choose_skin);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Robolectric does not launch started activities, so the picker is built by hand from the
        // intent the dialog started.
        ActivityController<ChooseBookCoverActivity> c = Robolectric.buildActivity(ChooseBookCoverActivity.class, pick).setup();
        ChooseBookCoverActivity cover = c.get();
        // Three covers load, and the current one shows as in use.
        TestBackend.await(() -> cover.covers.size() == 3);
        assertEquals("使用中", cover.tvConfirm.getText().toString());
        // Moving right selects the next cover, which is not in use, so the button offers to use
        // it.
        Home.tap(cover.ivRight);
        assertEquals("蓝色", cover.tvName.getText().toString());
        assertEquals("使用", cover.tvConfirm.getText().toString());
        Home.tap(cover.tvConfirm);
        // Confirming hands the chosen cover's name back to the create dialog, which is still open.
        assertEquals("蓝色", Home.text(d, R.id.tv_choose_skin));
        // The picker is ended before confirming, so control returns to the main screen.
        c.pause().stop().destroy();
        Home.click(d, R.id.tv_confirm);
        TestBackend.await(() -> books().size() == 3);
        // The second cover's id reaches the created book.
        assertEquals("2", books().get(2).cover_id);
    }
}
