/*
 * Tests the material manager's three pages (sticker packs, fonts, local templates). The user has a
 * second pack "12" added on the server. A font file and a template folder with a thumbnail are
 * created on disk before the screen opens. Set-up waits for both packs to be listed, then taps
 * mTvDelete once to enter manage mode. The sticker tests tap the same button again to leave manage
 * mode, which sends the edited list to the server. The font and template tests check that the file
 * is deleted right away.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.module_main.R;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.support.StorageUtils;
import app.util.ToastUtils;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class MaterialManageActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();
    private MaterialManageActivity a;
    private State.User user;
    private File font;
    private File template;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user = backend.login("13800000004");
        // Per the assertions below, the user's list becomes "11" then "12", and the sticker list
        // shows two rows.
        user.pasters.add("12");
        font = new File(StorageUtils.getFontDir(), "kai.ttf");
        template = new File(StorageUtils.getSubDir("/template"), "9");
        font.createNewFile();
        template.mkdirs();
        new File(template, "thumb.png").createNewFile();
        a = Robolectric.buildActivity(MaterialManageActivity.class).setup().get();
        TestBackend.await(() -> list(0, R.id.rv_paster).getAdapter().getItemCount() == 2);
        // This first tap enters manage mode; a second tap in a test leaves it and saves.
        a.onViewClicked(a.mTvDelete);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int page, int id) {
        RecyclerView rv = a.fragments.get(page).getView().findViewById(id);
        // The fragment's list has no real window, so it is measured and laid out at 1080×1920 by
        // hand; otherwise it has no child rows to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    // remove a sticker pack in manage mode; leaving it sends the new list to the server
    @Test
    public void removesPaster() {
        // Row 1 is pack "12", so removing it leaves only "11".
        list(0, R.id.rv_paster).getChildAt(1).findViewById(R.id.iv_delete).performClick();
        a.onViewClicked(a.mTvDelete);
        TestBackend.await(() -> "修改成功".equals(ToastUtils.sLastMessage));
        assertEquals(Collections.singletonList("11"), user.pasters);
        assertEquals(View.GONE, list(0, R.id.rv_paster).getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
    }

    // drag a sticker pack by its handle above the other; leaving manage mode sends the new order
    @Test
    public void reordersPasters() {
        RecyclerView rv = list(0, R.id.rv_paster);
        View row = rv.getChildAt(1);
        View handle = row.findViewById(R.id.iv_drag);
        // Touch coordinates are relative to the RecyclerView: the row's top plus the handle's
        // offset within the row, one pixel inside the handle.
        float x = handle.getLeft() + 1;
        float y = row.getTop() + handle.getTop() + 1;
        // press and hold the handle, move the finger up past the first row and let go
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click on the handle starts the drag; the down event before it gives the drag
        // its starting point.
        handle.performLongClick();
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Moves to 1.5 row heights above the press point, past the first row, and releases
            // there.
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, action, x, y - row.getHeight() * 3 / 2, 0));
        }
        // Lets the drop animation finish before manage mode is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.onViewClicked(a.mTvDelete);
        TestBackend.await(() -> Arrays.asList("12", "11").equals(user.pasters));
    }

    // delete a downloaded font
    @Test
    public void deletesFont() {
        // Page 1 lists fonts; its only row is the kai.ttf created in setUp.
        list(1, R.id.mRvList).getChildAt(0).findViewById(R.id.mIvDelete).performClick();
        assertFalse(font.exists());
    }

    // delete a local template
    @Test
    public void deletesTemplate() {
        // Page 2 lists local templates; its only row is folder "9", and deleting it removes the
        // whole folder.
        list(2, R.id.rv_list).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertFalse(template.exists());
    }
}
