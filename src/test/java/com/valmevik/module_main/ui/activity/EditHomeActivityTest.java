/*
 * One end-to-end Robolectric test of the alternate editor, EditHomeActivity. It logs in a user
 * with books, opens a blank page, adds a text through the input dialog and waits for the autosaved
 * snapshot in /temp. It then publishes through the done dialog, checks the server's section and
 * stored JSON, and opens the editor again to check that nothing is published a second time.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.sticker.StickerView;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.album.TextSticker;
import app.support.StorageUtils;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class EditHomeActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    // the alternate editor opens on a blank page, adds a text sticker and publishes the page into the chosen book
    @Test
    public void blankPageTakesATextStickerAndPublishes() {
        // Logged in, with the book list stored, before the activity is built, so that its done
        // dialog can list the books.
        State.User u = EditActivityTest.loginWithBooks(backend, "13800000004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditHomeActivity.class).putExtra("EDIT_TYPE", 3);
        EditHomeActivity activity = Robolectric.buildActivity(EditHomeActivity.class, intent).setup().get();
        // Runs work posted during setup before the blank page is counted.
        shadowOf(Looper.getMainLooper()).idle();
        StickerView stickers = activity.findViewById(R.id.mStickerView);
        assertEquals(0, stickers.getStickerCount());

        activity.findViewById(R.id.mTextInputTv).performClick();
        // The text input opens as a dialog, so the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etInput)).setText("今天");
        dialog.findViewById(R.id.iv_confirm).performClick();
        // Confirming posts the sticker's addition to the main looper; the idle runs it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, stickers.getStickerCount());
        assertEquals("今天", ((TextSticker) stickers.getStickers().get(0)).getConfig().getText());
        // half a second on, the edit is kept in /temp (the unfinished page that the home screen offers to go on with)
        File snapshot = new File(StorageUtils.getRootDir(), "temp/thumbnail.png");
        // length() is 0 for a missing file as well, so this waits until the snapshot exists and
        // has content.
        TestBackend.await(() -> snapshot.length() > 0);

        activity.findViewById(R.id.tvDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the done dialog, under the weather-and-mood guide that its first showing opens
        Dialog done = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.mRvHandBook) != null).findFirst().get();
        RecyclerView books = done.findViewById(R.id.mRvHandBook);
        // The second book, which is compared below with booksOf(u.id).get(1).
        books.getChildAt(1).performClick();
        ((EditText) done.findViewById(R.id.et_title)).setText("江南忆");
        done.findViewById(R.id.tvDismissDialog).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals("上传成功!", TestBackend.toast());
        // Publishing removes the whole temp folder, not just the snapshot.
        assertFalse(snapshot.getParentFile().exists());
        assertEquals(1, backend.server.state.sections.size());
        State.Section s = backend.server.state.sections.values().iterator().next();
        assertEquals("江南忆", s.title);
        assertEquals(backend.server.state.booksOf(u.id).get(1).id, s.book_id);
        // The object key is taken after the first "com/" in the content value, as in
        // EditActivityTest.publishesPage.
        assertTrue(new String(backend.server.state.objects.get(s.content.substring(s.content.indexOf("com/") + 4))).contains("今天"));

        // the next page's editor starts blank: the published page's details are not handed to it again
        Robolectric.buildActivity(EditHomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.server.state.sections.size());
    }
}
