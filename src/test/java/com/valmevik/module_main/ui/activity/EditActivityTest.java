/*
 * Robolectric tests of the page editor, EditActivity, run against the stub server that the
 * TestBackend rule provides. They cover loading a page from JSON, adding texts, stickers, photos,
 * backgrounds and brushes, undo and redo with autosave, saving a draft on leave, and publishing
 * into a book. open writes any given JSON to /cache/page.json and passes its path along with
 * EDIT_TYPE, while fromTemplate reaches the editor through TemplateActivity. The static helpers
 * addText, loginWithBooks, fromTemplate, photo and pick are also used by other test classes. The
 * touch tests dispatch synthetic MotionEvents to StickerView and idle the main looper so that
 * delayed taps and panel slides have run before positions are read.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.CircleStickerIcon;
import app.album.Sticker;
import com.app.main.util.FileUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.widget.edit.AbsLayout;
import com.valmevik.module_main.widget.sticker.StickerView;
import com.valmevik.shouzhang.TestBackend;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.stream.Collectors;

import app.support.StorageUtils;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShouZhangBookDetailActivityTest.appInitDone();
    }

    /**
     * The type is passed through unchanged. With json null no JSON_PATH extra is put, and the
     * editor opens with no stickers, which the adding tests depend on. The file path is fixed, so
     * every call overwrites the previous page.json.
     */
    private EditActivity open(int type, String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("EDIT_TYPE", type);
        if (json != null) {
            String path = StorageUtils.getSubDir("/cache") + "/page.json";
            StorageUtils.writeStringToPath(json, path);
            intent.putExtra("JSON_PATH", path);
        }
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    // load a page: background colour, a text sticker and a tinted half-transparent photo from the JSON
    @Test
    public void loadsPage() throws Exception {
        // Two views: the first is the text, the second the photo, whose localFilePath points at
        // the PNG that photo() has just written.
        EditActivity a = open(1, "{\"content\":{\"color\":\"#FFEEDD\",\"width\":1040,\"height\":1877,\"views\":[{\"type\":0,"
                + "\"level\":1,\"width\":600,\"height\":120,\"text\":\"你好\",\"text_size\":48,\"color\":\"#333333\"},{\"type\":1,"
                + "\"width\":300,\"height\":200,\"color\":\"#FF0000\",\"alpha\":0.5,\"localFilePath\":\"" + photo() + "\"}]}}");
        assertEquals(2, a.mStickerView.getStickerCount());
        assertEquals("你好", a.mStickerView.getStickers().get(0).getViewsBean().getText());
        assertEquals("#FFEEDD", a.mBackgroundView.getColor());
        // Waits on the second sticker before its drawable's colour filter is read.
        TestBackend.await(() -> a.mStickerView.getStickers().get(1) != null);
        // ColorMatrix keeps 20 floats row by row in a 4×5 grid, so index 18 is row 3, column 3:
        // the factor that multiplies alpha.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) a.mStickerView.getStickers().get(1).getDrawable().getColorFilter()).getColorMatrix(m);
        assertEquals(0.5f, m.getArray()[18], 0.01f);  // the alpha row keeps the saved opacity
    }

    /** Types a text into the bottom bar's text panel and closes it, which adds the text to the page. */
    static void addText(EditActivity a, String text) {
        a.findViewById(R.id.edit_add_text).performClick();
        a.mTextLayout.mEdText.setText(text);
        a.mTextLayout.ivClose.performClick();
    }

    /** Logs in and keeps the user's book list as the home screen does, for the done dialog to offer. */
    static State.User loginWithBooks(TestBackend backend, String phone) {
        State.User u = backend.login(phone);
        // Wraps the server's books under "data" so that Gson fills a ShouZhangBookListBean. The
        // done dialog lists one row per book in booksOf order, which is why the tests click row 1
        // and compare with booksOf(u.id).get(1).
        Hawk.put("shouzhang_book_list_bean", new Gson().fromJson("{\"data\":" + new Gson().toJson(backend.server.state.booksOf(u.id))
                + "}", ShouZhangBookListBean.class));
        return u;
    }

    // add a text from the bottom bar's text panel, then make it larger (A+) and smaller (A−) in its style panel
    @Test
    public void addsText() {
        EditActivity a = open(3, null);
        addText(a, "早安");
        // The panel changes are posted to the main looper; idling runs them so the style panel is
        // showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.mStickerView.getStickerCount());
        assertEquals("早安", a.mStickerView.getStickers().get(0).getViewsBean().getText());
        // This is the colour a new text gets; the colour tab is expected to mark the same value
        // further down.
        assertEquals("#787878", a.mStickerView.getStickers().get(0).getViewsBean().getColor());
        assertTrue(a.mTextStyleLayout.showing());
        // The bean's size is kept in a different unit from the number the panel shows, so the
        // shown number is checked exactly and the bean's size only by direction.
        float px = a.mStickerView.getStickers().get(0).getViewsBean().getText_size();
        int sp = Integer.parseInt(a.mTextStyleLayout.tvTextSize.getText().toString());
        a.mTextStyleLayout.ivAdd.performClick();
        a.mTextStyleLayout.ivAdd.performClick();
        // Two A+ clicks raise the shown size by 2, and three A− clicks then lower it by 3. For
        // example, 16 goes to 18 and then to 15, which is sp − 1.
        assertEquals(String.valueOf(sp + 2), a.mTextStyleLayout.tvTextSize.getText().toString());
        assertTrue(a.mStickerView.getStickers().get(0).getViewsBean().getText_size() > px);
        a.mTextStyleLayout.ivSub.performClick();
        a.mTextStyleLayout.ivSub.performClick();
        a.mTextStyleLayout.ivSub.performClick();
        assertEquals(String.valueOf(sp - 1), a.mTextStyleLayout.tvTextSize.getText().toString());
        assertTrue(a.mStickerView.getStickers().get(0).getViewsBean().getText_size() < px);
        // the colour tab, on its first visit, marks the text's colour
        a.mTextStyleLayout.sortStyleLayout.selectedItem(1);
        assertEquals(Collections.singletonList("#787878"), a.mTextStyleLayout.colorAdapter.getData().stream()
                .filter(ColorBean::isSelected).map(ColorBean::getColor).collect(Collectors.toList()));
        // a double tap opens the text in the text panel; left without confirming, it is not offered for the next new text
        a.mStickerView.operationListener.onStickerDragged(a.mStickerView.getStickers().get(0));
        assertEquals("早安", a.mTextLayout.mEdText.getText().toString());
        a.mTextLayout.hide();
        a.findViewById(R.id.edit_add_text).performClick();  // the tool is still marked from the first text: this unmarks it
        a.findViewById(R.id.edit_add_text).performClick();
        // After the tool is unmarked and marked again, the new text starts empty rather than with
        // the text opened above.
        assertEquals("", a.mTextLayout.mEdText.getText().toString());
    }

    // the style panel of a page's text: the font list, loaded when the font tab opens, marks the text's font
    @Test
    public void marksTextFont() {
        // text_font and text_url carry the font that the style panel is expected to find in its
        // list.
        EditActivity a = open(1, "{\"content\":{\"width\":1040,\"height\":1877,\"views\":[{\"type\":0,\"width\":600,\"height\":120,"
                + "\"text\":\"你好\",\"text_font\":\"DejaVuMono\",\"text_url\":\"/font/17/181bcc44a473dece733ed82848aa19f1.ttf\"}]}}");
        // Called directly to select the text, which opens its style panel for it.
        a.mStickerView.operationListener.onStickerAttached(a.mStickerView.getStickers().get(0));
        a.mTextStyleLayout.sortStyleLayout.selectedItem(1);  // the font tab is already the marked one: another tab first
        a.mTextStyleLayout.sortStyleLayout.selectedItem(0);
        // The stub server returns a single font, the one this page's text uses, so that entry must
        // come back with select set.
        TestBackend.await(() -> a.mTextStyleLayout.styleAdapter.getData().size() == 1);
        assertTrue(a.mTextStyleLayout.styleAdapter.getData().get(0).getSelect());
    }

    // add a sticker from one of the user's sticker packs
    @Test
    public void addsSticker() {
        // A logged-in user is needed for the sticker panel to list that user's packs.
        backend.login("13800000005");
        Hawk.put("guide_more_paster", true);
        EditActivity a = open(3, null);
        a.findViewById(R.id.edit_add_tiezhi).performClick();
        RecyclerView rv = a.mTieZhiLayout.mRecyclerViewPaster;
        // The pack list loads asynchronously; the RecyclerView is laid out only once it has data,
        // so that child 0 exists.
        TestBackend.await(() -> a.mTieZhiLayout.pasterAdapter.getData().size() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        TestBackend.await(() -> a.mStickerView.getStickerCount() == 1);
        // Type 4 here, unlike the 0 of the text and the 1 of the photo that loadsPage and
        // addsPhoto see.
        assertEquals(4, a.mStickerView.getStickers().get(0).getViewsBean().getType());
    }

    // a longer page, undone and redone, autosaved to /temp/temp.json
    @Test
    public void longerPageUndoRedoAutosave() {
        EditActivity a = open(3, null);
        a.rlIncPaper.performClick();
        // A fresh page starts at two papers, so one click gives three; undo brings it back to two
        // and redo to three.
        assertEquals(3, a.paperCount);
        a.mTvUndo.performClick();
        // Undo and redo take effect through the main looper, so it is idled before paperCount is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.paperCount);
        a.mTvRedo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, a.paperCount);
        String temp = StorageUtils.getSubDir("/temp") + "/temp.json";
        // The autosave runs asynchronously and can be rewritten at any time, so the file is polled
        // until both fields appear.
        TestBackend.await(() -> {
            String json = String.valueOf(FileUtils.readText(temp));  // one read: the autosave may be rewriting it
            return json.contains("\"lastSource\":\"Android\"") && json.contains("\"json_version\":1");
        });
    }

    // leave an edited page and save it as a draft
    @Test
    public void savesDraftOnLeave() {
        EditActivity a = open(3, null);
        a.rlIncPaper.performClick();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming in the leave dialog saves the page as a draft.
        d.findViewById(R.id.tv_confirm).performClick();
        TestBackend.await(a::isFinishing);
        File[] drafts = new File(StorageUtils.getSubDir("/draft")).listFiles();
        assertEquals(1, drafts.length);
        String[] names = drafts[0].list();
        // The regex accepts either listing order, because File.list gives no order. The folder
        // must hold exactly one d<digits>.json and one t_<digits>.png.
        assertTrue(String.join(",", names), String.join(",", names).matches("(d\\d+\\.json,t_\\d+\\.png|t_\\d+\\.png,d\\d+\\.json)"));
        // Saving the draft also empties /temp, so no autosave is left behind.
        assertEquals(0, new File(StorageUtils.getSubDir("/temp")).list().length);
    }

    // finish a page and publish it into the book chosen in the done dialog: JSON and thumbnail to the object
    // store, then the page to that book
    @Test
    public void publishesPage() {
        State.User u = loginWithBooks(backend, "13800000003");
        EditActivity a = open(3, null);
        // tvDone opens doneDialog; the idle lets its book list lay out.
        a.tvDone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView books = a.doneDialog.okView.handBookRecycler;
        assertEquals(2, books.getChildCount());
        // The second book's row must fit within the list's width and have a height, so that it can
        // really be tapped.
        assertTrue(books.getChildAt(1).getRight() <= books.getWidth() && books.getChildAt(1).getHeight() > 0);
        books.getChildAt(1).performClick();
        a.doneDialog.okView.titleEdit.setText("周末");
        a.doneDialog.okView.dismissButton.performClick();
        TestBackend.await(a::isFinishing);
        // Only the page published here exists on the server, so the first section is that page.
        State.Section s = backend.server.state.sections.values().iterator().next();
        assertEquals("周末", s.title);
        assertEquals(backend.server.state.booksOf(u.id).get(1).id, s.book_id);
        // The object key is whatever follows the first "com/" in the content value; for a value
        // ending in com/p/1.json the key is p/1.json.
        String key = s.content.substring(s.content.indexOf("com/") + 4);
        // The width is written as a float, so a paperWidth of 1040 must appear as "width":1040.0.
        assertTrue(new String(backend.server.state.objects.get(key)).contains("\"width\":" + a.paperWidth + ".0"));
        assertTrue(backend.server.state.objects.containsKey(s.thumbnail.substring(s.thumbnail.indexOf("com/") + 4)));
    }

    /**
     * Robolectric does not lay out views by itself: measure(0, 0) passes UNSPECIFIED specs, and
     * layout gives a fixed 1080×1920 frame so that children exist for getChildAt.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
    }

    private static void touch(StickerView v, int action, float x, float y) {
        // The down time and event time are both now, with meta state 0. Every event is obtained on
        // its own, so the view has to track a gesture across calls; the event is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Writes a 600×400 PNG of random ARGB pixels to /cache/photo.png, overwriting any earlier one.
     * The seed 1 gives the same pixels on every run.
     */
    static String photo() throws Exception {
        File photo = new File(StorageUtils.getSubDir("/cache"), "photo.png");
        int[] noise = new Random(1).ints(600 * 400).toArray();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(noise, 600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getAbsolutePath();
    }

    /**
     * A one-item list of AlbumFile holding the path, as AlbumActivity.sResult.onAction takes it.
     */
    static ArrayList<AlbumFile> pick(String path) {
        AlbumFile f = new AlbumFile();
        f.setPath(path);
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(f);
        return result;
    }

    // add a photo picked in the album: scaled, saved as PNG under /temp, added as an image sticker
    @Test
    public void addsPhoto() throws Exception {
        EditActivity a = open(3, null);
        a.findViewById(R.id.edit_add_image).performClick();
        // The album screen is only checked as started; the test then calls its static sResult
        // callback directly with the picked file.
        assertEquals(AlbumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AlbumActivity.sResult.onAction(pick(photo()));
        assertEquals(1, a.mStickerView.getStickerCount());
        ConfigBean.ContentBean.ViewsBean v = a.mStickerView.getStickers().get(0).getViewsBean();
        assertEquals(1, v.getType());
        assertTrue(v.getLocalFilePath().startsWith(StorageUtils.getSubDir("/temp")) && new File(v.getLocalFilePath()).exists());
    }

    // pick a background from the first category of the background panel
    @Test
    public void setsBackground() {
        EditActivity a = open(3, null);
        a.findViewById(R.id.edit_add_bac).performClick();
        // More than one entry is needed because cell 0 is the photo tile (see
        // addsPhotoBackgroundCell), so the first background sits at index 1.
        TestBackend.await(() -> a.mBgLayout.bgAdapter.getData().size() > 1);
        layout(a.mBgLayout.mRecyclerViewBg);
        a.mBgLayout.mRecyclerViewBg.getChildAt(1).findViewById(R.id.layoutRoot).performClick();
        TestBackend.await(() -> a.mBackgroundView.bitmap != null);
        assertEquals(1, a.mBackgroundView.fillMode);
        assertTrue(a.mBackgroundView.getBgViewBean().getImage_url().endsWith("/static/img/pink.png"));
    }

    // the photo tile: a picked photo, cropped, compressed into /avatar, becomes a background cell
    @Test
    public void addsPhotoBackgroundCell() throws Exception {
        EditActivity a = open(3, null);
        a.findViewById(R.id.edit_add_bac).performClick();
        TestBackend.await(() -> a.mBgLayout.bgAdapter.getData().size() > 1);
        layout(a.mBgLayout.mRecyclerViewBg);
        a.mBgLayout.mRecyclerViewBg.getChildAt(0).findViewById(R.id.flPhoto).performClick();
        String cropped = photo();
        // The album's result comes first, then the crop result through onActivityResult with
        // request code 200. Here the cropped output is the same file that was picked.
        AlbumActivity.sResult.onAction(pick(cropped));
        Intent crop = new Intent();
        crop.putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(cropped)));
        a.onActivityResult(200, Activity.RESULT_OK, crop);
        // The compression into /avatar runs asynchronously, so the test waits for the cell to
        // appear.
        TestBackend.await(() -> a.mCustomBgLayout.getBgViewData().size() == 1);
        assertTrue(a.mCustomBgLayout.getBgViewData().get(0).getLocalFilePath().startsWith(StorageUtils.getAvatarDir()));
    }

    // pick a picture brush: its pictures are loaded and a brush view covers the canvas
    @Test
    public void picksBrush() {
        EditActivity a = open(3, null);
        a.findViewById(R.id.edit_add_huabi).performClick();
        TestBackend.await(() -> a.mBrushLayout.brushAdapter.getData().size() > 0);
        assertEquals(28, a.mBrushLayout.brushAdapter.getData().get(0).getCategory());
        layout(a.mBrushLayout.mRecyclerView);
        a.mBrushLayout.mRecyclerView.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        // The brush view is created only after the brush's pictures have loaded.
        TestBackend.await(() -> a.brushView != null);
        assertNotNull(a.brushView.getParent());
    }

    /** The editor on the first server template (a text and a sticker), reached through the template picker. */
    public static ActivityController<EditActivity> fromTemplate() {
        TemplateActivity t = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        // Three templates once loaded; the helper clicks the row at index 1.
        TestBackend.await(() -> t.templateList.size() == 3);
        layout(t.rvList);
        t.rvList.getChildAt(1).performClick();
        // peek leaves the intent in place until it appears, and getNextStartedActivity then takes
        // it to build the editor.
        TestBackend.await(() -> shadowOf(t).peekNextStartedActivity() != null);
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, shadowOf(t).getNextStartedActivity()).setup();
        // Two stickers: the template's text and its sticker.
        TestBackend.await(() -> c.get().mStickerView.getStickerCount() == 2);
        return c;
    }

    // on a template page, a sticker just added from the sticker panel: select it by a tap, drag it, scale and
    // rotate it by its corner handle, then delete it by its corner icon
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the bottom bar's labels measured with the font's real metrics
    public void movesAndDeletesSticker() {
        backend.login("13800000005");
        Hawk.put("guide_more_paster", true);
        EditActivity a = fromTemplate().get();
        a.findViewById(R.id.edit_add_tiezhi).performClick();
        TestBackend.await(() -> a.mTieZhiLayout.pasterAdapter.getData().size() > 0);
        layout(a.mTieZhiLayout.mRecyclerViewPaster);
        a.mTieZhiLayout.mRecyclerViewPaster.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        TestBackend.await(() -> a.mStickerView.getStickerCount() == 3);
        StickerView sv = a.mStickerView;
        // Index 2, because the template's two stickers come before the new one.
        Sticker s = sv.getStickers().get(2);
        PointF c = sv.getStickerCenter(s);
        float x = c.x, y = c.y;
        // (40, 40) holds no sticker, so the tap clears the selection. A top of 0 or more means a
        // panel is at or below the bar's top, that is, slid out.
        tap(sv, 40, 40);
        assertNull(sv.getCurrentSticker());
        assertTrue(top(a, a.mAlphaLayout) >= 0 && top(a, a.mAlphaColorLayout) >= 0);
        tap(sv, x, y);
        assertSame(s, sv.getCurrentSticker());
        // Which of the two panels a selection shows depends on the sticker, so either one is
        // accepted.
        AbsLayout panel = a.mAlphaColorLayout.showing() ? a.mAlphaColorLayout : a.mAlphaLayout;
        // Selected, the panel sits exactly its own height above the bar: its bottom is level with
        // the bar's top.
        assertEquals(-panel.getHeight(), top(a, panel));
        Rect r = new Rect();
        // The whole panel is visible on screen, not clipped by anything over it.
        assertTrue(panel.getHeight() > 0 && panel.getGlobalVisibleRect(r) && r.height() == panel.getHeight());
        tap(sv, 40, 40);
        assertNull(sv.getCurrentSticker());
        assertTrue(top(a, panel) >= 0);
        // slid out, the panel is behind the bottom bar, which is opaque and holds each tool's icon and label whole
        assertEquals(255, ((ColorDrawable) a.mBottomBar.getBackground()).getAlpha());
        TextView label = a.mBottomBar.barItemList.get(0).findViewById(R.id.bar_name);
        // The label is tall enough for its laid-out text, and the first item ends inside the bar.
        assertTrue(label.getHeight() >= label.getLayout().getHeight() && a.mBottomBar.barItemList.get(0).getBottom() <= a.mBottomBar.getHeight());
        tap(sv, x, y);
        assertSame(s, sv.getCurrentSticker());
        touch(sv, MotionEvent.ACTION_DOWN, x, y);
        touch(sv, MotionEvent.ACTION_MOVE, x + 150, y + 50);
        touch(sv, MotionEvent.ACTION_UP, x + 150, y + 50);
        c = sv.getStickerCenter(s);
        // A drag of (150, 50) moves the sticker's centre by the same amount, within 1 px.
        assertEquals(x + 150, c.x, 1);
        assertEquals(y + 50, c.y, 1);
        // Drawn first, so that the icon centres read below match the moved sticker.
        draw(sv);
        // Icon 2 is the corner handle that scales and rotates; icon 0, tapped at the end, deletes.
        CircleStickerIcon handle = sv.getIcons().get(2);
        // mapRadius(1) gives the sticker matrix's scale factor, for comparison after the handle
        // drag.
        float hx = handle.getCenterX(), hy = handle.getCenterY(), scale = s.getMatrix().mapRadius(1);
        touch(sv, MotionEvent.ACTION_DOWN, hx, hy);
        touch(sv, MotionEvent.ACTION_MOVE, hx + 120, hy);
        touch(sv, MotionEvent.ACTION_UP, hx + 120, hy);
        // Dragging the handle 120 px to the right must enlarge the sticker by more than 1.2 times
        // and turn its angle below −10.
        assertTrue(s.getMatrix().mapRadius(1) > scale * 1.2f);
        assertTrue(s.getViewsBean().getAngle() < -10);
        draw(sv);
        // Drawn again above, so that icon 0's centre follows the scaled and rotated sticker.
        tap(sv, sv.getIcons().get(0).getCenterX(), sv.getIcons().get(0).getCenterY());
        assertEquals(2, sv.getStickerCount());
        assertFalse(sv.getStickers().contains(s));
    }

    /**
     * Down and up at the same point with no move in between, which StickerView treats as a single
     * tap.
     */
    private static void tap(StickerView sv, float x, float y) {
        touch(sv, MotionEvent.ACTION_DOWN, x, y);
        touch(sv, MotionEvent.ACTION_UP, x, y);
    }

    /** The panel's top relative to the bottom bar's top, once the single tap (delayed to tell it from a double
     *  tap) and the slide have run. */
    private static int top(EditActivity a, AbsLayout panel) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both positions are window coordinates; subtracting the bar's y makes a negative value
        // mean the panel is above the bar's top.
        int[] p = new int[2], bar = new int[2];
        panel.getLocationInWindow(p);
        a.mBottomBar.getLocationInWindow(bar);
        return p[1] - bar[1];
    }

    private static void draw(StickerView sv) {
        // Draws into an offscreen bitmap the size of the view; Bitmap.createBitmap throws if the
        // width or height is 0, so the view must already be laid out.
        sv.draw(new Canvas(Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
