/*
 * Robolectric tests of the drafts screen, each starting from a real editor session. setUp grants
 * storage permissions, runs the shared app initialisation, opens the editor on a server template,
 * types a text and leaves through the confirm dialog, so that one draft folder is written under
 * /draft. leaveAsDraft records that folder in dir and builds a fresh DraftActivity into a. Each
 * test then inspects that list, deletes through it, or continues the draft via DraftDetailActivity
 * back into the editor. Asynchronous work is waited on with TestBackend.await, which polls a
 * condition rather than sleeping for a fixed time.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.valmevik.module_main.R;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.support.StorageUtils;
import app.util.ToastUtils;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {

    /**
     * JUnit builds a new instance of this class for every test, so each test gets its own
     * TestBackend rule and its own server state.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * Folder of the single draft. Continuing and saving again must reuse this same folder, which
     * continueFirstDraft checks against the DRAFT_DIR extra.
     */
    private File dir;
    /**
     * Rebuilt whenever the files on disk change, because the list is read when the activity is set
     * up, not afterwards.
     */
    private DraftActivity a;

    @Before
    public void setUp() {
        // Granted before any activity is built, so the editor and the drafts screen find both
        // storage permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Shared initialisation step that the other activity tests also run before building any
        // activity.
        ShouZhangBookDetailActivityTest.appInitDone();
        // a template page with a text typed on it, left and saved as a draft
        leaveAsDraft(EditActivityTest.fromTemplate(), "早安");
    }

    /** Types a text in the editor, leaves it with 保存, and opens 草稿箱 on the draft folder it left. */
    private void leaveAsDraft(ActivityController<EditActivity> c, String text) {
        EditActivity e = c.get();
        EditActivityTest.addText(e, text);
        e.onBackPressed();
        // onBackPressed only shows a dialog; clicking tv_confirm in it writes the draft, and the
        // editor finishes afterwards on its own, hence the await below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestBackend.await(e::isFinishing);
        c.pause().stop().destroy();  // a live editor answers later tests' sticker events with autosaves into /temp
        // listFiles()[0] relies on /draft holding exactly one folder; listsDrafts parses the
        // folder's name with Long.parseLong as a millisecond time.
        dir = new File(StorageUtils.getSubDir("/draft")).listFiles()[0];
        // setup() runs create, start and resume, and the tests read a.drafts straight away, so the
        // list is already filled when get() returns.
        a = Robolectric.buildActivity(DraftActivity.class).setup().get();
    }

    // list local drafts: the draft's own JSON and thumbnail, though the folder also holds the template's and temp.json
    @Test
    public void listsDrafts() {
        // One entry even though the folder also holds temp.json and 1.json: only the d-prefixed
        // JSON counts as the draft.
        assertEquals(1, a.drafts.size());
        // The expected title formats the folder's millisecond name with the JVM's default time
        // zone, the same one the screen uses when run here.
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(Long.parseLong(dir.getName()))),
                a.drafts.get(0).getTitle());
        assertTrue(new File(dir, "temp.json").exists() && new File(dir, "1.json").exists());
        assertTrue(new File(a.drafts.get(0).getJson()).getName().startsWith("d"));
        assertTrue(new File(a.drafts.get(0).getThumbnail()).getName().startsWith("t_"));
    }

    // delete a draft after confirming
    @Test
    public void deletesDraft() {
        // Robolectric never lays out a RecyclerView by itself; without this measure and layout,
        // getChildAt(0) would be null.
        a.mRvDraft.measure(0, 0);
        a.mRvDraft.layout(0, 0, 1080, 1920);
        a.mRvDraft.getChildAt(0).findViewById(R.id.mIvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The whole draft folder goes, not just its JSON and thumbnail.
        assertFalse(dir.exists());
        assertEquals("删除成功", ToastUtils.sLastMessage);
    }

    // continue a draft in the editor: both texts of the template page come back; a text added then and saved again is
    // there the next time (the folder then holds both saves)
    @Test
    public void continuesDraft() {
        // Three stickers: the template's two plus the text typed in setUp.
        ActivityController<EditActivity> c = continueFirstDraft(3);
        List<String> texts = texts(c);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("今天天气很好", "早安")));
        leaveAsDraft(c, "晚安");
        // A second save of a continued draft adds another d-file to the same folder rather than
        // creating a new folder.
        assertEquals(2, dir.list((d, name) -> name.startsWith("d")).length);
        // Four stickers: the three above plus the text added before the second save.
        c = continueFirstDraft(4);
        texts = texts(c);
        // Destroyed before the assertion, so the editor is gone even when the check fails.
        c.pause().stop().destroy();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("今天天气很好", "早安", "晚安")));
    }

    // a draft whose thumbnail is missing is continued all the same, its sticker's picture copied for the editor
    @Test
    public void continuesDraftWithoutThumbnail() {
        for (File t : dir.listFiles((d, name) -> name.startsWith("t_"))) {
            t.delete();
        }
        // Rebuilt so the list is read again from disk, now without any t_ file.
        a = Robolectric.buildActivity(DraftActivity.class).setup().get();
        assertNull(a.drafts.get(0).getThumbnail());
        ActivityController<EditActivity> c = continueFirstDraft(3);
        c.pause().stop().destroy();
        assertTrue(new File(StorageUtils.getSubDir("/temp"), "pink.png").exists());
    }

    /**
     * Opens the detail screen with the first draft as its "draftItemBean" extra, presses edit and
     * waits for it to finish. It then checks that the started intent carries EDIT_TYPE 4 and the
     * draft folder, and builds the editor from it. The caller must destroy the returned
     * controller.
     */
    private ActivityController<EditActivity> continueFirstDraft(int stickers) {
        Intent intent = new Intent(a, DraftDetailActivity.class).putExtra("draftItemBean", a.drafts.get(0));
        DraftDetailActivity d = Robolectric.buildActivity(DraftDetailActivity.class, intent).setup().get();
        d.onViewClicked(d.tvEdit);
        TestBackend.await(d::isFinishing);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("EDIT_TYPE", 0));
        assertEquals(dir.getAbsolutePath(), next.getStringExtra("DRAFT_DIR"));
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, next).setup();
        // Stickers load asynchronously, so the helper waits for the exact count instead of idling
        // the looper once.
        TestBackend.await(() -> c.get().mStickerView.getStickerCount() == stickers);
        return c;
    }

    private static List<String> texts(ActivityController<EditActivity> c) {
        // Collects every sticker's text in sticker order; callers compare it with containsAll, so
        // the order and any extra entries do not matter.
        return c.get().mStickerView.getStickers().stream().map(s -> s.getViewsBean().getText()).collect(Collectors.toList());
    }
}
