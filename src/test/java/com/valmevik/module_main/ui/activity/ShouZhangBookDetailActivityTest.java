/*
 * Tests the book detail screen, which pages through a book's entries in a list and shows a grid
 * for empty books, against the fake server. setUp logs in, takes that user's first book from the
 * server and waits for App's background set-up. The static helpers are shared with other tests:
 * appInitDone waits for the shared thread pool to go idle, addPage puts a section into the server
 * state, open starts the screen for a book, and firstRow lays out the list by hand so its rows
 * exist.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.TaskExecutor;

import com.valmevik.module_main.R;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class ShouZhangBookDetailActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();
    private State.Book book;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        State.User u = backend.login("13800000001");
        book = backend.server.state.booksOf(u.id).get(0);
        appInitDone();
    }

    /** Waits for App's background set-up (SDKs, the refresh layout's default header and footer). */
    static void appInitDone() {
        // Polls the app's shared pool until no task is running; the cast assumes it is a
        // ThreadPoolExecutor.
        TestBackend.await(() -> ((ThreadPoolExecutor) TaskExecutor.threadPool).getActiveCount() == 0);
    }

    /**
     * Builds a section tied to the book and its owner, with a content path made from the user id
     * and page id, and registers it in the server's section map under its id, where a repeated id
     * replaces the earlier one.
     */
    static State.Section addPage(State state, State.Book book, String id, String title) {
        State.Section s = new State.Section();
        s.id = id;
        s.title = title;
        s.userId = book.userId;
        s.book_id = book.id;
        s.thumbnail = "https://cdn.example/static/t.png";
        s.content = "https://shouzhang.obs.example.com/" + book.userId + "/p" + id + "/p.json";
        s.diary_time = "2023-05-04 10:00:00";
        s.weather = "main_weather_1";
        s.mood = "main_mood_1";
        state.sections.put(id, s);
        return s;
    }

    static ShouZhangBookDetailActivity open(State.Book book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShouZhangBookDetailActivity.class);
        // The screen reads the book from these two extras.
        intent.putExtra("bookId", book.id);
        intent.putExtra("bookName", book.name);
        return Robolectric.buildActivity(ShouZhangBookDetailActivity.class, intent).setup().get();
    }

    // browse the pages of a book, page by page, and pull the list to refresh it
    @Test
    public void browsePages() {
        // 23 pages with ids 101 to 123, titled 页1 to 页23.
        for (int i = 1; i <= 23; i++) addPage(backend.server.state, book, String.valueOf(100 + i), "页" + i);
        ShouZhangBookDetailActivity a = open(book);
        // The first request loads one page of 10.
        TestBackend.await(() -> a.listFragment.beanList.size() == 10);
        assertEquals(View.VISIBLE, a.ivEdit.getVisibility());
        assertEquals(0, a.vpContent.getCurrentItem());
        View first = firstRow(a);
        // Newest first, so 页23 is at the top.
        assertEquals("页23", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShouZhangDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(book.name, next.getStringExtra("bookName"));
        // Load more reaches 20, refresh drops back to the first 10, and two more loads reach 20
        // and then 23, where the last page has only 3 rows.
        for (int size : new int[]{20, 10, 20, 23}) {
            // Lets the previous pull's animation end; a new pull started during it would not run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the last pull's animation ends
            if (size == 10) a.listFragment.refreshLayout.autoRefresh();
            else a.listFragment.refreshLayout.autoLoadMore();
            TestBackend.await(() -> a.listFragment.beanList.size() == size);
            assertEquals("页23", ((TextView) firstRow(a).findViewById(R.id.tv_name)).getText().toString());
        }
        // The fragment's page counter ends at 4.
        assertEquals(4, a.listFragment.page);
    }

    /** The first row of the page list, laid out on the phone's screen. */
    static View firstRow(ShouZhangBookDetailActivity a) {
        // The list has no real window, so it is measured and laid out at 1080×1920 to create its
        // rows.
        a.listFragment.rvList.measure(0, 0);
        a.listFragment.rvList.layout(0, 0, 1080, 1920);
        return a.listFragment.rvList.getChildAt(0);
    }

    // an empty book switches to the grid, whose create button opens the template picker
    @Test
    public void emptyBookCreatesFromGrid() {
        ShouZhangBookDetailActivity a = open(book);
        // A book with no pages switches the pager to the grid (item 1) by itself.
        TestBackend.await(() -> a.vpContent.getCurrentItem() == 1);
        // Tapping the list toggle leaves an empty book on the grid.
        a.ivList.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, a.vpContent.getCurrentItem());
        assertEquals(View.VISIBLE, a.gridFragment.llEmptyView.getVisibility());
        a.gridFragment.tvCreate.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(TemplateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Starting the template picker from the grid also finishes this screen.
        assertTrue(a.isFinishing());
    }
}
