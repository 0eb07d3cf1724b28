/*
 * Holds a dialog's root view, either inflated from a layout id or supplied whole, and reads or
 * changes its children by id. findViewById caches the views it finds, weakly, per id. The other
 * setters search the tree on every call and, apart from setVisibility, silently skip ids that are
 * absent.
 */
package app.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ViewFinder {
    public View view;
    public SparseArray<WeakReference<View>> viewCache = new SparseArray<>();

    public ViewFinder(Context context, int customLayoutId) {
        // Inflating with a null parent drops the root's own layout sizes; the window size from
        // AlertParams applies instead.
        view = LayoutInflater.from(context).inflate(customLayoutId, null);

    }

    public void setView(View customView) {
        this.view = customView;
    }

    public void setVisibility(int viewId, int visibility) {
        View view = this.view.findViewById(viewId);
        view.setVisibility(visibility);
    }

    public ViewFinder() {

    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = this.view.findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setOnClickListener(int viewId, WeakReference<View.OnClickListener> listener) {
        View view = this.view.findViewById(viewId);
        if (view != null) {
            // The weak reference is resolved here, once. A collected listener yields null, which
            // clears any click handler on the view.
            view.setOnClickListener(listener.get());
        }
    }

    public View getView() {
        return view;
    }

    /**
     * A cache miss, meaning either no entry or a collected view, falls back to a tree search. Null
     * results are not cached, so a missing id is searched on every call. The cast is unchecked, so
     * a wrong T fails at the caller.
     */
    public <T extends View> T findViewById(int viewId) {
        WeakReference<View> viewWeakReference = viewCache.get(viewId);
        View view = null;
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        }
        if (view == null) {
            view = this.view.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, new WeakReference<>(view));
            }
        }
        return (T) view;
    }

    public void setTextColor(int viewId, int color) {
        TextView textView = this.view.findViewById(viewId);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setOnDismissListener(View.OnClickListener clickListener) {
        // 空实现
    }
}
