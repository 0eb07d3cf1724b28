/*
 * Tests the template picker, TemplateActivity. setUp builds the activity and waits for three
 * entries: a local blank page first, then the server's templates. It then measures and lays out
 * the list by hand at 1080×1920, so the RecyclerView creates row views the tests can count and
 * click. The blank entry opens the editor at once, while a server template is downloaded before
 * the editor is started.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.app.main.util.FileUtils;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.support.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();
    private TemplateActivity a;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShouZhangBookDetailActivityTest.appInitDone();
        a = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        TestBackend.await(() -> a.templateList.size() == 3);
        // measure(0, 0) passes UNSPECIFIED specs. The layout call then fixes the bounds so the
        // RecyclerView binds its rows; without it getChildCount stays 0.
        a.rvList.measure(0, 0);
        a.rvList.layout(0, 0, 1080, 1920);
    }

    // browse templates: the blank page first, then the server's templates
    @Test
    public void listsTemplates() {
        // Id "0" marks the blank entry placed ahead of the server's templates.
        assertEquals("0", a.templateList.get(0).getId());
        assertEquals("晴天", a.templateList.get(1).getTitle());
        assertEquals(3, a.rvList.getChildCount());
    }

    // open a template in the editor: its JSON and resources are fetched and copied to /temp
    @Test
    public void opensTemplate() {
        a.rvList.getChildAt(0).performClick();
        // The blank entry starts the editor synchronously with EDIT_TYPE 3, so no await is needed.
        Intent blank = shadowOf(a).getNextStartedActivity();
        assertEquals(3, blank.getIntExtra("EDIT_TYPE", 0));
        a.rvList.getChildAt(1).performClick();
        // A server template fetches its JSON and resources first. peekNextStartedActivity leaves
        // the intent in place, so getNextStartedActivity below still returns it.
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("EDIT_TYPE", 0));
        String temp = StorageUtils.getSubDir("/temp");
        String json = FileUtils.readText(next.getStringExtra("JSON_PATH"));
        // The image URL is rewritten to the temp copy, and the template's text survives the
        // rewrite.
        assertTrue(json, json.contains(temp + "/pink.png") && json.contains("今天天气很好"));
        assertTrue(new File(temp, "pink.png").length() > 0);
        // Fonts are copied into the font directory rather than into /temp.
        assertTrue(new File(StorageUtils.getFontDir(), "DejaVuMono.ttf").length() > 0);
    }
}
