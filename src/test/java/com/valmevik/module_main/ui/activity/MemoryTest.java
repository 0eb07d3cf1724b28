/*
 * Tests the daily memory board, where a nine-card illustration allows one card flip a day and each
 * flip wins a sticker, and the list of completed illustrations, against the fake server's
 * State.Memory record. setUp waits for App's background start-up, logs in and fetches that user's
 * server record. It then loads the book list into Hawk, which the set-cover steps need. Tests
 * change user.memory before opening a screen, then click through RecyclerView rows and
 * BaseDialogs, polling with the helpers because flips, dialogs and list pages all arrive
 * asynchronously.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MemoryDetailInfoBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.viewmodel.ShouZhangBookViewModel;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dialog2.BaseDialog;
import stub.backend.State;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private State.User user;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShouZhangBookDetailActivityTest.appInitDone();
        backend.login("13800000002");
        Hawk.put("guide_memory", true);
        // Looks up the server record by the id the app stored, so changes made here are what the
        // app will read.
        user = backend.server.state.user(Hawk.<UserBean>get("user_info_bean").getId());
        new ShouZhangBookViewModel().loadBooks();
        // Waits until the book list is cached; the cover tests set the first of these books.
        TestBackend.await(() -> Hawk.contains("shouzhang_book_list_bean"));
    }

    /** A board of illustration 7 with the first eight cards open, last flipped long ago. */
    private void eightOpen() {
        State.Memory m = new State.Memory();
        // Nine cards in board order; the open array matches them, so only the ninth card (index 8)
        // is still closed.
        m.cards = new String[]{"71", "0", "72", "0", "73", "0", "74", "0", "0"};
        m.open = new boolean[]{true, true, true, true, true, true, true, true, false};
        // A last flip far in the past means today's flip is allowed.
        m.lastFlip = "2000-01-01";
        user.memory = m;
    }

    /** Waits frame by frame (16 ms) while the choreographer is paused, as the memory list's endless scroll needs. */
    private static void awaitFrames(BooleanSupplier done) {
        // Each poll moves the main looper 16 ms, one frame, so a paused choreographer still
        // delivers frames between checks.
        TestBackend.await(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private static void click(RecyclerView list, int position, int id) {
        // The holder is null until that position has been laid out, so the click waits for it.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static void click(BaseDialog dialog, int id) {
        TestBackend.await(() -> dialog.isShowing());
        dialog.getContentView().findViewById(id).performClick();
    }

    private void coverIsSet(State.Book book) {
        TestBackend.await(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Polls frame by frame until the cover toast appears.
            return "设置封面成功".equals(TestBackend.toast());
        });
        // The server record must now hold the completed illustration's image and its name.
        assertTrue(book.cover.endsWith("/static/img/blue.png"));
        assertEquals("海边", book.cover_name);
    }

    private MemoryDetailActivity board() {
        MemoryDetailActivity a = Robolectric.buildActivity(MemoryDetailActivity.class).setup().get();
        // Blocks until the activity reports that its board has loaded.
        TestBackend.await(() -> a.isDataLoaded);
        return a;
    }

    // the daily memory board
    @Test
    public void boardShowsTheServersCards() {
        MemoryDetailActivity a = board();
        // Nine before any flip; the next test sees eight after one flip.
        assertEquals("9", a.tvNum.getText().toString());
        assertEquals(9, a.pintuAdapter.getData().size());
        // Each card's id from the server becomes the poster of the matching board item.
        assertEquals(user.memory.cards[3], a.pintuAdapter.getData().get(3).getPoster());
    }

    // flip today's card and win a sticker; a card a day fills the tray, each sticker once, the last the special one
    @Test
    public void flipOpensTheCardOnTheServer() {
        MemoryDetailActivity a = board();
        click(a.rvPt, 2, R.id.iv_cover);
        // Gives the flip animation 400 ms before the result is awaited.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> "8".equals(a.tvNum.getText().toString()));
        assertTrue(user.memory.open[2]);
        assertTrue(a.contentDialog.isShowing());
        click(a.rvPt, 3, R.id.iv_cover);
        // A second flip on the same day is refused with this toast.
        assertEquals("小阔爱，明天再来吧~", TestBackend.toast());
        MemoryDetailActivity day = a;
        // The eight cards not yet flipped; card 2 was opened above.
        for (int card : new int[]{0, 1, 3, 4, 5, 6, 7, 8}) {
            // Moves the last flip to yesterday before each new board, so one more flip is allowed
            // per pass.
            user.memory.lastFlip = LocalDate.now().minusDays(1).toString();
            // day keeps the last board so the tray can be checked after the loop.
            MemoryDetailActivity next = day = board();
            click(next.rvPt, card, R.id.iv_cover);
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            TestBackend.await(() -> next.contentDialog != null);
        }
        click(day.contentDialog, R.id.tv_continue);
        Set<String> tray = new HashSet<>();
        // Collects ids into a set so the size check below also catches duplicates.
        for (MemoryDetailInfoBean.IllustrateBean.PosterBean p : day.tieZhiAdapter.getData()) tray.add(p.getId());
        assertEquals(new HashSet<>(Arrays.asList("71", "72", "73", "74", "75")), tray);
        assertEquals(5, day.tieZhiAdapter.getData().size());
        // Five distinct stickers, with the special "75" last.
        assertEquals("75", day.tieZhiAdapter.getData().get(4).getId());
        assertTrue(user.memory.posters.contains("75"));
    }

    // the ninth card completes the illustration, used as a book cover
    @Test
    public void completedIllustrationBecomesABookCover() {
        // With eight cards open, flipping index 8 completes illustration 7.
        eightOpen();
        MemoryDetailActivity a = board();
        click(a.rvPt, 8, R.id.iv_cover);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> a.contentDialog != null);
        click(a.contentDialog, R.id.tv_continue);
        // After the win, the share menu shows the illustration's name.
        assertEquals("海边", ((TextView) a.shareMenuDialog.getContentView().findViewById(R.id.tv_title)).getText().toString());
        click(a.shareMenuDialog, R.id.ll_cover);
        click(a.coverDialog, R.id.rl_confirm);
        // The cover lands on the user's first book on the server.
        coverIsSet(backend.server.state.booksOf(user.id).get(0));
    }

    // browse my memories and set one as a cover
    @Test
    public void myMemoriesListsCompletedIllustrations() {
        eightOpen();
        // One completed entry: illustration "7" and the date it was finished.
        user.memory.done.add(new String[]{"7", "2024-05-01"});
        // Pauses the choreographer so frames arrive only as awaitFrames advances the looper.
        ShadowChoreographer.setPaused(true);
        MemoryListActivity a = Robolectric.buildActivity(MemoryListActivity.class).setup().get();
        awaitFrames(() -> a.rvList.findViewHolderForAdapterPosition(0) != null);
        click(a.rvList, 0, R.id.iv_cover);
        View title = a.rvList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("海边", ((TextView) title).getText().toString());
        click(a.coverDialog, R.id.rl_confirm);
        coverIsSet(backend.server.state.booksOf(user.id).get(0));
    }

    // a list longer than a page (10) loads the rest below the first page
    @Test
    public void myMemoriesLoadTheNextPage() {
        eightOpen();
        // Eleven entries dated 2024-05-11 to 2024-05-21. A page holds 10, newest first, so the
        // first page ends at 2024-05-12 and the next load adds only 2024-05-11.
        for (int i = 1; i <= 11; i++) user.memory.done.add(new String[]{"7", "2024-05-" + (10 + i)});
        ShadowChoreographer.setPaused(true);
        MemoryListActivity a = Robolectric.buildActivity(MemoryListActivity.class).setup().get();
        awaitFrames(() -> a.adapter.getData().size() == 10);
        a.refreshLayout.autoLoadMore();
        awaitFrames(() -> a.adapter.getData().size() == 11);
        assertEquals("2024-05-11", a.adapter.getData().get(10).getDate());
    }
}
