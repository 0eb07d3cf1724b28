package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.support.StorageUtils;
import app.util.ToastUtils;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();
    private File dir;
    private DraftActivity a;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(StorageUtils.getSubDir("/draft"), "1683165600000");
        dir.mkdirs();
        StorageUtils.writeStringToPath("{\"content\":{\"color\":\"#FFEEDD\",\"width\":1040,\"height\":1877,\"views\":[]}}",
                new File(dir, "d1683165600001.json").getAbsolutePath());
        new File(dir, "t_1683165600002.png").createNewFile();
        ShouZhangBookDetailActivityTest.appInitDone();
        a = Robolectric.buildActivity(DraftActivity.class).setup().get();
    }

    // J55 list local drafts
    @Test
    public void listsDrafts() {
        assertEquals(1, a.drafts.size());
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(1683165600000L)), a.drafts.get(0).getTitle());
        assertTrue(a.drafts.get(0).getThumbnail().endsWith("t_1683165600002.png"));
    }

    // J56 delete a draft after confirming
    @Test
    public void deletesDraft() {
        a.mRvDraft.measure(0, 0);
        a.mRvDraft.layout(0, 0, 1080, 1920);
        a.mRvDraft.getChildAt(0).findViewById(R.id.mIvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(dir.exists());
        assertEquals("删除成功", ToastUtils.sLastMessage);
    }

    // J57 continue a draft in the editor
    @Test
    public void continuesDraft() {
        Intent intent = new Intent(a, DraftDetailActivity.class).putExtra("draftItemBean", a.drafts.get(0));
        DraftDetailActivity d = Robolectric.buildActivity(DraftDetailActivity.class, intent).setup().get();
        d.onViewClicked(d.tvEdit);
        TestBackend.await(d::isFinishing);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("EDIT_TYPE", 0));
        assertEquals(dir.getAbsolutePath(), next.getStringExtra("DRAFT_DIR"));
        EditActivity e = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        assertEquals("#FFEEDD", e.mBackgroundView.getColor());
    }
}
