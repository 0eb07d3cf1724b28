/*
 * Provides a JUnit rule that gives each test its own server and resets process-wide state around
 * it. before() starts BackendServer on a free port, publishes its URL in the backend.url property,
 * and resets statics that a previous test in the same JVM could have left behind. after() stops
 * the server and releases Glide and EventBus's default instance. The static helpers log in through
 * the app's own view model, run the main looper until a condition holds, and read the text of the
 * latest toast.
 */
package com.valmevik.shouzhang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.viewmodel.LoginViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.ToastUtils;
import butterknife.internal.DebouncingOnClickListener;

import stub.backend.BackendServer;
import stub.backend.State;

/**
 * The backend stand-in on a free port of this machine, with the app pointed at it (system property
 * backend.url) for the length of a test.
 */
public class TestBackend extends ExternalResource {

    /**
     * Public so tests can seed and inspect server.state directly.
     */
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port.
        server = BackendServer.start(0);
        // Rule before() runs ahead of @Before methods and the test body, so the app sees this URL
        // from the start of the test.
        System.setProperty("backend.url", server.url());
        // statics that outlive a test in the same JVM: ButterKnife's click guard (re-enabled by a post that an
        // earlier test may have left unrun), the toast de-duplication window and last message, and OkGo's memory
        // cache (an earlier test's answers, which a fresh install doesn't have)
        enableClicks();
        ToastUtils.sLastTime = 0;
        ToastUtils.sLastMessage = "";
        // OkGo's static CACHE map on Request is private, so it is reached by reflection and
        // emptied.
        Field cache = Request.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Override
    protected void after() {
        System.clearProperty("backend.url");
        server.stop();
        // Glide and EventBus's default instance outlive the test too: loads still running would deliver to the next
        // test's main looper, and this test's activities (never destroyed) would still take the next test's events;
        // both are let go (Glide waits for its loads) and the next test starts new ones, as a new process would
        Glide.tearDown();
        // Once the default instance is null, the next EventBus.getDefault() call creates a fresh
        // one.
        setStatic(EventBus.class, "defaultInstance", null);
    }

    /** Re-enables ButterKnife's click guard, which a post that an earlier test left unrun would have re-enabled. */
    public static void enableClicks() {
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            // getDeclaredField finds only fields declared on owner itself, not inherited ones.
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in by phone through the app's own LoginViewModel, with the code the server sent to that phone; returns the
     * server's record of the user the app now holds.
     */
    public State.User login(String phone) {
        // Seeds the code the server will accept, then passes the same code to the login call.
        server.state.smsCodes.put(phone, "2468");
        new LoginViewModel().login("phone", phone, "2468", "", "");
        // Login completes asynchronously; the user_is_login flag in Hawk turns true on success.
        await(() -> Hawk.get("user_is_login", false));
        // Looks up the server's record using the id from the user bean the app stored at login.
        return server.state.user(Hawk.<UserBean>get("user_info_bean").getId());
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads), 10 s at most. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline of 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the queued main-looper work, then sleeps 10 ms so OkHttp threads can post their
            // answers. An answer posted during the sleep runs on the next idle.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the app's newest toast shows (ToastUtils shows its own view, with the text in tv_content). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown. ToastUtils uses a custom view, so the text is read
        // from its tv_content.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_content)).getText().toString();
    }
}
