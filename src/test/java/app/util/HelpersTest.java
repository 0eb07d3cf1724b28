/*
 * Exercises small shared helpers under Robolectric: the share helper, the SdkManager loading
 * overlay, toast de-duplication and the background TaskExecutor. Share results reach the listener
 * only after the main looper runs, so the test queues every share first and then idles once. The
 * overlay is a singleton dialog that must be showing before its message can change, and it gives
 * up its reference on dismiss. Executor work runs off the main thread, so the test polls with
 * TestBackend.await instead of asserting at once.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valmevik.module_main.R;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.util.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // share helper: type codes pick the platform, empty input shares nothing
    @Test
    public void shareHelperPicksThePlatform() {
        // Platforms are collected in the order onResult fires, so the final list checks both which
        // calls shared and which platform each type code chose.
        List<SHARE_MEDIA> shared = new ArrayList<>();
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                shared.add(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
        // With empty fields and a null bitmap, the two calls under code 260 must report nothing;
        // only the next three calls add to the list.
        ShareUtils.shareWebPage(activity, 260, "", "", "", "", listener);
        ShareUtils.shareBitmap(activity, 260, null, listener);
        ShareUtils.shareWebPage(activity, 257, "", "", "", "https://share.example/book/1", listener);
        ShareUtils.shareImageUrl(activity, 259, "https://share.example/a.png", listener);
        ShareUtils.shareBitmapWithMask(activity, 258, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), true, listener);
        // Without idling the main looper no onResult would have run yet, and the list would still
        // be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE), shared);
    }

    // loading overlay, de-duplicated toasts, background executor
    @Test
    public void overlayToastsAndExecutor() {
        SdkManager.getInstance().showLoading(activity, "处理海报中...");
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        SdkManager.getInstance().setMessage("正在上传");
        assertEquals("正在上传", ((TextView) overlay.findViewById(R.id.tv_loading_note)).getText().toString());
        SdkManager.getInstance().dismiss();
        assertFalse(overlay.isShowing());
        // getDialog returning null shows that dismiss drops the dialog, so a later showLoading
        // builds a new one.
        assertNull(SdkManager.getInstance().getDialog());

        // Resetting the static timestamp keeps a toast from an earlier test from counting as
        // recent and swallowing the first show.
        ToastUtils.sLastTime = 0;
        ToastUtils.show("保存成功");
        ToastUtils.show("保存成功");
        // The second identical text inside the window is dropped, while the different text shown
        // next still appears.
        assertEquals(1, ShadowToast.shownToastCount());
        ToastUtils.show("已删除");
        assertEquals(2, ShadowToast.shownToastCount());

        // A one-element array lets the lambda write a result that the test thread can read
        // afterwards.
        String[] thread = new String[1];
        TaskExecutor.getInstance().execute(() -> thread[0] = Thread.currentThread().getName());
        TestBackend.await(() -> thread[0] != null);
        assertNotEquals(Looper.getMainLooper().getThread().getName(), thread[0]);
    }
}
