package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.app.main.util.FileUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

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

    // J43 load a page: background colour and a text sticker from the JSON
    @Test
    public void loadsPage() {
        EditActivity a = open(1, "{\"content\":{\"color\":\"#FFEEDD\",\"width\":1040,\"height\":1877,\"views\":[{\"type\":0,"
                + "\"level\":1,\"width\":600,\"height\":120,\"text\":\"你好\",\"text_size\":48,\"color\":\"#333333\"}]}}");
        assertEquals(1, a.mStickerView.getStickerCount());
        assertEquals("你好", a.mStickerView.getStickers().get(0).getViewsBean().getText());
        assertEquals("#FFEEDD", a.mBackgroundView.getColor());
    }

    // J46 add a text from the bottom bar's text panel
    @Test
    public void addsText() {
        EditActivity a = open(3, null);
        a.findViewById(R.id.edit_add_text).performClick();
        a.mTextLayout.mEdText.setText("早安");
        a.mTextLayout.ivClose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.mStickerView.getStickerCount());
        assertEquals("早安", a.mStickerView.getStickers().get(0).getViewsBean().getText());
        assertEquals("#787878", a.mStickerView.getStickers().get(0).getViewsBean().getColor());
    }

    // J48 add a sticker from one of the user's sticker packs
    @Test
    public void addsSticker() {
        backend.login("13800000005");
        Hawk.put("guide_more_paster", true);
        EditActivity a = open(3, null);
        a.findViewById(R.id.edit_add_tiezhi).performClick();
        RecyclerView rv = a.mTieZhiLayout.mRecyclerViewPaster;
        TestBackend.await(() -> a.mTieZhiLayout.pasterAdapter.getData().size() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        TestBackend.await(() -> a.mStickerView.getStickerCount() == 1);
        assertEquals(4, a.mStickerView.getStickers().get(0).getViewsBean().getType());
    }

    // J51 J50 J52 a longer page, undone and redone, autosaved to /temp/temp.json
    @Test
    public void longerPageUndoRedoAutosave() {
        EditActivity a = open(3, null);
        a.rlIncPaper.performClick();
        assertEquals(3, a.paperCount);
        a.mTvUndo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.paperCount);
        a.mTvRedo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, a.paperCount);
        String temp = StorageUtils.getSubDir("/temp") + "/temp.json";
        TestBackend.await(() -> String.valueOf(FileUtils.readText(temp)).contains("\"lastSource\":\"Android\""));
        assertTrue(FileUtils.readText(temp).contains("\"json_version\":1"));
    }

    // J53 leave an edited page and save it as a draft
    @Test
    public void savesDraftOnLeave() {
        EditActivity a = open(3, null);
        a.rlIncPaper.performClick();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_confirm).performClick();
        TestBackend.await(a::isFinishing);
        File[] drafts = new File(StorageUtils.getSubDir("/draft")).listFiles();
        assertEquals(1, drafts.length);
        String[] names = drafts[0].list();
        assertTrue(String.join(",", names), String.join(",", names).matches("(d\\d+\\.json,t_\\d+\\.png|t_\\d+\\.png,d\\d+\\.json)"));
        assertEquals(0, new File(StorageUtils.getSubDir("/temp")).list().length);
    }

    // J54 finish a page and publish it: JSON and thumbnail to the object store, then the page to the book
    @Test
    public void publishesPage() {
        backend.login("13800000003");
        State.User u = backend.server.state.users.values().iterator().next();
        Hawk.put("shouzhang_book_list_bean", new Gson().fromJson("{\"data\":" + new Gson().toJson(backend.server.state.booksOf(u.id))
                + "}", ShouZhangBookListBean.class));
        EditActivity a = open(3, null);
        a.tvDone.performClick();
        a.shareDialog.okView.titleEdit.setText("周末");
        a.shareDialog.okView.dismissButton.performClick();
        TestBackend.await(a::isFinishing);
        State.Section s = backend.server.state.sections.values().iterator().next();
        assertEquals("周末", s.title);
        assertEquals(backend.server.state.booksOf(u.id).get(0).id, s.book_id);
        String key = s.content.substring(s.content.indexOf("com/") + 4);
        assertTrue(new String(backend.server.state.objects.get(key)).contains("\"width\":" + a.paperWidth + ".0"));
        assertTrue(backend.server.state.objects.containsKey(s.thumbnail.substring(s.thumbnail.indexOf("com/") + 4)));
    }
}
