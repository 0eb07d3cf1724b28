/*
 * Infers when the soft keyboard opens and closes from global layout passes of the activity's decor
 * view, and tells registered listeners at each change. The constructor registers itself at once,
 * so creating an instance is enough to start tracking. keyboardOpen holds the last state, so each
 * transition is reported only once.
 */
package app.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.gyf.immersionbar.ImmersionBar;

import java.util.LinkedList;
import java.util.List;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * 软键盘监听
 */

public class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public final List<SoftKeyboardListener> listeners = new LinkedList<>();
    public boolean keyboardOpen;
    public int keyboardHeight;
    /**
     * On API 17 and above, a navigation bar is assumed when the real display height differs from
     * the app's usable height. Below that, a bar is assumed when the device has neither a
     * permanent menu key nor a back key.
     */
    public static boolean hasNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        }
        boolean menuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !(menuKey || backKey);
    }
    public SoftKeyboardObserver(Activity activity) {
        this(activity, false);
    }

    public SoftKeyboardObserver(Activity activity, boolean keyboardOpen) {
        this.activity = activity;
        this.keyboardOpen = keyboardOpen;

        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * The height is stored before listeners run, so getKeyboardHeight already returns the new
     * value inside the callback. The stored height is not reset on close.
     */
    private void notifyKeyboardOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) listener.onSoftKeyboardOpened(keyboardHeight);
        }
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) listener.onSoftKeyboardClosed();
        }
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard height is the part of the decor view below the visible frame, minus the
        // navigation bar when one shows. Example: decor 2340, rect.bottom 1400 and bar 130 give
        // 810, so an open is reported.
        int totalHeight = activity.getWindow().getDecorView().getHeight();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int keyboardHeight = totalHeight - rect.bottom;
        if (NavigationBarUtils.isNavigationBarVisible(activity, QMUIDisplayHelper.getRealScreenSize(activity)[1])) {
            keyboardHeight -= ImmersionBar.getNavigationBarHeight(activity);
        }

        // The fixed 500 px threshold separates a keyboard from bars alone. A value of exactly 500
        // changes neither state, and the stored flag stops repeated reports while the state holds.
        if (!keyboardOpen && keyboardHeight > 500) {
            keyboardOpen = true;
            notifyKeyboardOpened(keyboardHeight);
        } else if (keyboardOpen && keyboardHeight < 500) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeight);
        void onSoftKeyboardClosed();
    }
}
