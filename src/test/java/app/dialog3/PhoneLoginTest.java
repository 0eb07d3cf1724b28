/*
 * End-to-end Robolectric test of phone login from the home screen against TestBackend. The note
 * button opens the login dialog. The phone dialog refuses a short number and a wrong code with
 * toasts, then accepts the code the backend generated. The shelf ViewPager is then checked against
 * the backend's books, and after logging out the login dialog marks the phone as the way in used
 * last. idle() runs the main looper's queued work so that posted UI changes and toasts happen
 * before the assertions.
 */
package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.ShouZhangBookDetailActivity;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Robolectric's main looper holds posted tasks until it is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login dialog's "last used" marks on phone, WeChat and QQ: which show. */
    private static List<Boolean> lastUsed(Dialog login) {
        List<Boolean> shown = new ArrayList<>();
        for (int id : new int[]{R.id.iv_phone_flag, R.id.iv_wechat_flag, R.id.iv_qq_flag}) {
            shown.add(login.findViewById(id).getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    /**
     * A button's label is the first child of its layout.
     */
    private static String word(Dialog login, int button) {
        return ((TextView) ((ViewGroup) login.findViewById(button)).getChildAt(0)).getText().toString();
    }

    // log in by phone code from the home screen; the shelf then holds the user's books from the backend,
    // and the login dialog marks the phone as the way in used last
    @Test
    public void phoneLoginFillsTheShelf() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Set before the activity is built, so it reads false for "is_first_open".
        Hawk.put("is_first_open", false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_top_note_btn).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Before any login, none of the "last used" marks shows.
        assertEquals(Arrays.asList(false, false, false), lastUsed(login));
        assertEquals("手机号登录", word(login, R.id.ll_phone_login));
        assertEquals("微信登录", word(login, R.id.ll_wechat_login));
        assertEquals("QQ登录", word(login, R.id.ll_qq_login));
        login.findViewById(R.id.ll_phone_login).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();

        ((EditText) phone.findViewById(R.id.et_phone_input)).setText("1380000");
        // Seven digits are refused with a toast.
        phone.findViewById(R.id.tv_get_verification).performClick();
        idle();
        assertEquals("请输入正确的手机号", TestBackend.toast());

        ((EditText) phone.findViewById(R.id.et_phone_input)).setText("13800000000");
        phone.findViewById(R.id.tv_get_verification).performClick();
        // A valid number reaches the backend, which stores a code for it.
        TestBackend.await(() -> backend.server.state.smsCodes.containsKey("13800000000"));
        ((EditText) phone.findViewById(R.id.et_verification_input)).setText("0000");
        // "0000" is taken to differ from the backend's code, so the login is refused.
        phone.findViewById(R.id.rl_login).performClick();
        idle();
        assertEquals("请输入正确的验证码", TestBackend.toast());

        ((EditText) phone.findViewById(R.id.et_verification_input)).setText(backend.server.state.smsCodes.get("13800000000"));
        phone.findViewById(R.id.rl_login).performClick();
        // The login counts as finished once Hawk holds "user_is_login" true.
        TestBackend.await(() -> Hawk.get("user_is_login", false));
        // The backend maps each access token to a user id, which the test uses to find that user's
        // books.
        String userId = backend.server.state.tokens.get(Hawk.<String>get("access_token"));
        List<State.Book> books = backend.server.state.booksOf(userId);

        ViewPager shelf = home.findViewById(R.id.viewpager);
        // the user's books as the backend sent them (the logged-out placeholders make as many pages)
        TestBackend.await(() -> Hawk.contains("shouzhang_book_list_bean"));
        idle();
        // The shelf has one page more than the backend's book count.
        assertEquals(books.size() + 1, shelf.getAdapter().getCount());
        // The first page opens the detail screen for the backend's first book.
        shelf.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ShouZhangBookDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(books.get(0).id, open.getStringExtra("bookId"));
        assertTrue(((TextView) shelf.getChildAt(0).findViewById(R.id.tv_name)).getText().length() > 0);

        // Opens the user info dialog, whose logout button is clicked next.
        home.findViewById(R.id.ll_user_info).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_logout).performClick();
        idle();
        home.findViewById(R.id.tv_top_note_btn).performClick();
        // After logging out, the phone mark alone shows.
        assertEquals(Arrays.asList(true, false, false), lastUsed(ShadowDialog.getLatestDialog()));
    }
}
