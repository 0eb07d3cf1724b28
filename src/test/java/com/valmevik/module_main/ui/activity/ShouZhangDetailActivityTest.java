/*
 * Tests the screen that shows one published page, run against the server in TestBackend. setUp
 * logs a user in, adds page "7" to that user's first book and stores the page's layout JSON in the
 * server's object map, so every test starts from the same server state. open() turns the server's
 * record of the page into the bean the activity reads from its intent. Each test drives the
 * activity through its fields and its onViewClicked handler, and uses TestBackend.await to let
 * server answers reach the main looper before it asserts anything.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBean;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.support.StorageUtils;
import app.util.ToastUtils;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class ShouZhangDetailActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * The server's own record of the page. Tests may change it, as savesPageImage does with
     * thumblist, before calling open(), and the bean built there picks up the change.
     */
    private State.Section page;

    @Before
    public void setUp() {
        // Storage permissions are granted up front, so the save and edit paths, which write
        // pictures and JSON into the storage directories, run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        State.User u = backend.login("13800000002");
        // Page id "7" must match the "p7" segment of the object key below and the id that
        // editsPage expects in the editor's intent.
        page = ShouZhangBookDetailActivityTest.addPage(backend.server.state, backend.server.state.booksOf(u.id).get(0), "7", "春游");
        page.thumbnail = "https://cdn.example/static/img/yellow.png";
        // The layout has a single image view whose image_url names pink.png. editsPage checks that
        // this URL is rewritten to a local copy under /temp.
        String json = "{\"color\":\"#FFEEDD\",\"width\":1040,\"height\":1877,\"json_version\":1,\"views\":[{\"type\":4,\"level\":1,"
                + "\"width\":300,\"height\":300,\"left\":10,\"top\":10,\"alpha\":1,\"image_url\":\"https://cdn.example/static/img/pink.png\"}]}";
        // The key is the user id followed by "/p7/p.json". Editing fetches the page's JSON from
        // this key, so a different page id would leave nothing to read.
        backend.server.state.objects.put(u.id + "/p7/p.json", json.getBytes(StandardCharsets.UTF_8));
    }

    private ShouZhangDetailActivity open() {
        // Round-tripping the server record through Gson copies its fields by JSON name into
        // ShouZhangBean, the Parcelable or Serializable extra the activity reads, without a
        // hand-written mapping.
        ShouZhangBean bean = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(page), ShouZhangBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShouZhangDetailActivity.class);
        intent.putExtra("shouzhangbean", bean);
        intent.putExtra("bookName", "我的公开手帐本");
        // setup() runs create, start and resume, so views are bound and loads have started before
        // the test reads them.
        return Robolectric.buildActivity(ShouZhangDetailActivity.class, intent).setup().get();
    }

    // view a published page
    @Test
    public void showsPage() {
        ShouZhangDetailActivity a = open();
        assertEquals("我的公开手帐本", a.tvBookTitle.getText().toString());
        assertEquals("春游", a.tvTitle.getText().toString());
        // Only the date prefix is compared; the rest of the timestamp is not checked.
        assertTrue(a.tvTime.getText().toString().startsWith("2023-05-04 "));
        assertEquals(1, a.imageLayout.getChildCount());
        // Waits until contentHeight is positive, running the main looper meanwhile;
        // TestBackend.await fails the test after 10 s.
        TestBackend.await(() -> a.contentHeight > 0);
    }

    // a page of two pictures: they stack at full width, the screen scrolls, and the saved picture holds both
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesPageImage() {
        // With two thumbnails the page shows two stacked pictures instead of the single thumbnail.
        page.thumblist = Arrays.asList("https://cdn.example/static/img/yellow.png", "https://cdn.example/static/img/blue.png");
        ShouZhangDetailActivity a = open();
        // Two full-width pictures, each as tall as it is wide, give twice the width. For example,
        // contentWidth 1080 means contentHeight 2160.
        TestBackend.await(() -> a.contentHeight == 2 * a.contentWidth);
        View first = a.imageLayout.getChildAt(0);
        View second = a.imageLayout.getChildAt(1);
        assertEquals(a.contentWidth, first.getWidth());
        assertEquals(a.contentWidth, second.getWidth());
        // The second picture starts exactly where the first ends, with no gap between them.
        assertEquals(first.getBottom(), second.getTop());
        // The parent can still scroll down, so the stacked content is taller than the visible
        // area.
        assertTrue(((View) a.imageLayout.getParent()).canScrollVertically(1));
        // onViewClicked is the shared click handler; passing tvShare opens shareDialog.
        a.onViewClicked(a.tvShare);
        assertTrue(a.shareDialog.isShowing());
        a.shareDialog.saveImageButton.performClick();
        // Saving finishes asynchronously, so the last ToastUtils message serves as the completion
        // signal.
        TestBackend.await(() -> "已保存到相册".equals(ToastUtils.sLastMessage));
        // The saved bitmap covers the whole content, both pictures, not just the visible part.
        assertEquals(2 * a.contentWidth, a.shareBitmap.getHeight());
        // Sampling 10 px in from the top and from the bottom, at mid-width, takes one opaque
        // colour from each picture, which proves both were drawn into the bitmap.
        assertEquals(0xFFFFF59D, a.shareBitmap.getPixel(a.contentWidth / 2, 10));
        assertEquals(0xFF90CAF9, a.shareBitmap.getPixel(a.contentWidth / 2, a.shareBitmap.getHeight() - 10));
    }

    // edit a published page: its JSON and pictures are fetched and the editor opens on a copy
    @Test
    public void editsPage() {
        ShouZhangDetailActivity a = open();
        // Editing fetches the JSON and pictures first, then starts the editor and finishes this
        // activity, so isFinishing marks that the intent is ready to read.
        a.onViewClicked(a.tvEdit);
        TestBackend.await(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // EDIT_TYPE 2 is used here; TemplateActivityTest expects 1 for a server template and 3 for
        // the blank page.
        assertEquals(2, next.getIntExtra("EDIT_TYPE", 0));
        assertEquals("7", next.getStringExtra("id"));
        String json = com.app.main.util.FileUtils.readText(next.getStringExtra("JSON_PATH"));
        // The JSON now points at the downloaded copy in /temp. The JSON itself is passed as the
        // assertion message so a failure shows its content.
        assertTrue(json, json.contains("#FFEEDD") && json.contains(StorageUtils.getSubDir("/temp") + "/pink.png"));
        assertTrue(new File(StorageUtils.getSubDir("/temp"), "pink.png").length() > 0);
    }

    // delete a page of the open book after confirming; the book's list then goes without it
    @Test
    public void deletesPage() {
        // Uses the book the page was added to in setUp. A second page is added so that one page
        // remains after the deletion.
        State.Book book = backend.server.state.books.get(page.book_id);
        ShouZhangBookDetailActivityTest.addPage(backend.server.state, book, "8", "秋游");
        ShouZhangBookDetailActivityTest.appInitDone();
        ShouZhangBookDetailActivity list = ShouZhangBookDetailActivityTest.open(book);
        // Waits until the book's list fragment holds both pages.
        TestBackend.await(() -> list.listFragment.beanList.size() == 2);
        ShouZhangBookDetailActivityTest.firstRow(list);
        // Clicking the second row starts the detail screen. The intent it started, not open(),
        // builds the activity, so the detail screen belongs to the list flow.
        list.listFragment.rvList.getChildAt(1).performClick();
        ShouZhangDetailActivity a = Robolectric.buildActivity(ShouZhangDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        a.onViewClicked(a.tvDelete);
        // The confirmation dialog is the latest dialog shown after the delete click.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_confirm).performClick();
        TestBackend.await(() -> a.isFinishing());
        assertEquals("删除成功", ToastUtils.sLastMessage);
        // Server side: the sections map no longer holds page "7".
        assertFalse(backend.server.state.sections.containsKey("7"));
        // The list refreshes after the deletion; this waits until only the other page is left.
        TestBackend.await(() -> list.listFragment.beanList.size() == 1);
        View row = ShouZhangBookDetailActivityTest.firstRow(list);
        assertEquals("秋游", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
