/*
 * Forwards view lookups and casts to ButterKnife's internal Utils so that the binding classes call
 * one local API; who names the bound target in the library's error messages.
 */
package binding.util;

import android.view.View;

import butterknife.internal.Utils;

/**
 * View lookups of the hand-kept ViewBinding classes (ButterKnife's own helpers).
 */
public class ViewBinder {

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}
