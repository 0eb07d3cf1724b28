/*
 * Walks the app's start-up chain by following each started intent into a newly built activity. The
 * loop idles the main looper, records the screen in front and answers a consent screen by hand,
 * then builds whatever activity that screen started. It stops after three screens, or when a
 * screen starts nothing. show() and collect() build the text dump and the picture file for each
 * screen.
 */
package com.valmevik.shouzhang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevik.module_main.ui.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Android's way into the app under Robolectric. App.onCreate, then the launcher activity from the
 * manifest, with the main looper running; each screen in front is printed with its texts and drawn to
 * target/start-<screen>.png. On the consent screen the user confirms and allows the permissions.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is taken from the manifest's launcher entry, not from a hard-coded
        // class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = open(launch);
        // Three is an upper bound, so a chain of screens that keep starting each other cannot run
        // forever.
        for (int i = 0; i < 3 && front != null; i++) {
            // Advances the main looper's clock by 3 s so delayed posts, such as a splash timer,
            // fire before the screen is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(front);
            if (front instanceof PermissionActivity) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // The confirm click requests the permissions, but Robolectric never answers the
                // request. The grant and the result callback, with request code 0, are therefore
                // supplied by hand.
                front.findViewById(com.valmevik.module_main.R.id.tv_confirm).performClick();
                shadowOf(app).grantPermissions(permissions);
                front.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            }
            Intent next = shadowOf(front).getNextStartedActivity();
            // A missing intent, or one without an explicit component, ends the walk.
            front = next == null || next.getComponent() == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component; asSubclass fails at once if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== in front: " + name);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // The latest dialog may belong to an earlier screen or may be closed; only a dialog still
        // showing is listed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("  -- dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println(texts);
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the decor view.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, which under Maven is the
        // module root.
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. EditText and Button extend TextView, so their texts are listed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
