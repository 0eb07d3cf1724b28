/*
 * Drives the app.dialog3 account dialogs against TestBackend and checks that each change reaches
 * both the server's user record and the cached UserBean under "user_info_bean". setUp logs in a
 * phone user, looks up the server record for the cached id, and builds a host activity. Each test
 * shows a dialog, types into fields and clicks views by id. It then waits with TestBackend.await
 * until the dialog has closed itself or a backend condition holds, because the requests finish
 * asynchronously.
 */
package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.PrivatePermissionActivity;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.BaseDialog;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Activity host;
    private State.User user;

    @Before
    public void setUp() {
        backend.login("13800000003");
        // user is the server-side record. Tests assert on it directly, and recoverHandPassword
        // also changes it.
        user = backend.server.state.user(Hawk.<UserBean>get("user_info_bean").getId());
        // The host activity is handed to dialogs through attach, attachContext or setContext.
        host = Robolectric.buildActivity(PrivatePermissionActivity.class).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Clicks go to the dialog's content view, where the ids are looked up.
     */
    private static void click(BaseDialog dialog, int id) {
        dialog.getContentView().findViewById(id).performClick();
    }

    private static UserBean cached() {
        return Hawk.get("user_info_bean");
    }

    // change nickname
    @Test
    public void nickname() {
        NicknameDialog d = new NicknameDialog().attach(host).setListener(n -> { });
        d.show();
        type(d.getContentView(), R.id.et_nickname, "小念");
        // After two characters are typed the counter reads "2/8", which shows an eight-character
        // limit.
        assertEquals("2/8", ((TextView) d.getContentView().findViewById(R.id.tv_calculate)).getText().toString());
        click(d, R.id.rl_confirm);
        // The dialog closes only once the change has been saved, so waiting for that closing
        // orders the assertions after the request.
        TestBackend.await(() -> !d.isShowing());
        assertEquals("小念", user.nickname);
        assertEquals("小念", cached().getNickname());
    }

    // change nickname and signature
    @Test
    public void nicknameAndSignature() {
        NicknameSignatureDialog d = new NicknameSignatureDialog().attach(host).setListener((n, s) -> { });
        d.show();
        type(d.getContentView(), R.id.et_nickname, "阿念");
        click(d, R.id.rl_confirm);
        // Confirming with no signature only shows a toast. The dialog stays open, so the second
        // confirm goes through.
        assertEquals("请输入个人签名~", TestBackend.toast());
        type(d.getContentView(), R.id.et_signature, "今天也要开心");
        click(d, R.id.rl_confirm);
        TestBackend.await(() -> !d.isShowing());
        assertEquals("阿念", user.nickname);
        assertEquals("今天也要开心", user.say);
        assertEquals("今天也要开心", cached().getSay());
    }

    // change signature
    @Test
    public void signature() {
        SignatureDialog d = new SignatureDialog().attachContext(host).setListener(s -> { });
        d.show();
        type(d.getContentView(), R.id.et_signature, "慢慢来");
        click(d, R.id.rl_confirm);
        TestBackend.await(() -> !d.isShowing());
        assertEquals("慢慢来", user.say);
        assertEquals("慢慢来", cached().getSay());
    }

    // change gender
    @Test
    public void gender() {
        GenderDialog d = new GenderDialog().attachContext(host).setListener(s -> { });
        d.show();
        // Choosing rl_boy stores sex 2 both on the server and in the cache.
        click(d, R.id.rl_boy);
        click(d, R.id.rl_confirm);
        TestBackend.await(() -> !d.isShowing());
        assertEquals(2, user.sex);
        assertEquals(2, cached().getSex());
    }

    /**
     * Digits are entered by clicking the keypad views in order.
     */
    private static void keys(PasswordDialog d, int... ids) {
        for (int id : ids) {
            click(d, id);
        }
    }

    // set the hand password, then verify it
    @Test
    public void handPassword() {
        PasswordDialog set = new PasswordDialog().setContext(host).setType(PasswordDialog.TYPE_SET).setCallback(null);
        set.show();
        // The fourth digit completes the entry without a confirm click, and the set dialog then
        // closes itself.
        keys(set, R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four);
        TestBackend.await(() -> !set.isShowing());
        assertEquals("1234", user.passwd);
        assertEquals("1234", cached().getPasswd());
        assertEquals("设置密码成功", TestBackend.toast());
        boolean[] ok = new boolean[1];
        // The verify dialog checks the same four digits.
        PasswordDialog verify = new PasswordDialog().setContext(host).setType(PasswordDialog.TYPE_VERIFY).setCallback(new PasswordDialog.PasswordCallback() {
            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        verify.show();
        keys(verify, R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four);
        // Asserted without await, because the verify callback has already run.
        assertEquals(true, ok[0]);
    }

    // recover the hand password by mail, then reset it by phone
    @Test
    public void recoverHandPassword() {
        // The server's password is changed while the cache still holds the old one, so the
        // recovered value must come from the server.
        user.passwd = "4321";
        String[] sent = new String[1];
        MailPasswordDialog mail = new MailPasswordDialog().setContext(host).setListener(p -> sent[0] = p);
        mail.show();
        type(mail.getContentView(), R.id.et_input, "nian@example.com");
        click(mail, R.id.rl_confirm);
        // The listener gets the server's "4321", and the cache also ends up holding it.
        TestBackend.await(() -> "4321".equals(sent[0]));
        // The backend records each sent mail, and the first one's "to" is the typed address.
        assertEquals("nian@example.com", backend.server.state.mails.get(0).get("to"));
        assertEquals("4321", cached().getPasswd());

        click(mail, R.id.tv_find_pwd_by_phone);
        // The phone dialog is reached through the root view of the latest dialog.
        View phone = ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).getRootView();
        type(phone, R.id.et_phone_input, "13800000003");
        phone.findViewById(R.id.tv_get_verification).performClick();
        // Waits both for the backend to store a code for the number and for the success toast.
        TestBackend.await(() -> backend.server.state.smsCodes.containsKey("13800000003") && "发送成功".equals(TestBackend.toast()));
        // Types the code the backend generated.
        type(phone, R.id.et_verification_input, backend.server.state.smsCodes.get("13800000003"));
        type(phone, R.id.et_pwd_input, "5678");
        phone.findViewById(R.id.rl_confirm).performClick();
        TestBackend.await(() -> "密码修改成功".equals(TestBackend.toast()));
        // The phone reset updates the server and the cache together.
        assertEquals("5678", user.passwd);
        assertEquals("5678", cached().getPasswd());
    }
}
