/*
 * Builds and shows a dialog in one step. Builder collects a layout id, TextView texts keyed by
 * view id, and the cancelable flag. show() then inflates the layout, fills the texts, applies the
 * flag, shows the dialog and returns it. The returned dialog keeps the inflated view, which
 * setOnClickListener searches by id, so listeners are attached only after show().
 */
package com.valmevik.library_common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valmevik.library_common.R;

/**
 * Dialog showing a layout, built with Builder: set the layout, the texts of its TextViews and
 * whether it can be cancelled, then show(). Clicks are wired on the shown dialog.
 */
public class AlertDialog extends Dialog {
    private View contentView;

    public AlertDialog(Context context) {
        super(context, R.style.AlertDialog);
    }

    public AlertDialog setOnClickListener(int viewId, View.OnClickListener listener) {
        contentView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        /**
         * Defaults to true, so the back key dismisses the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        /**
         * Keyed by view id, so setting the same id twice keeps only the last text.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(context);
            // The view is inflated with no parent, so the layout's root layout_* attributes have
            // no parent to apply against.
            dialog.contentView = LayoutInflater.from(context).inflate(layoutId, null);
            dialog.setContentView(dialog.contentView);
            // Texts are applied in ascending view-id order, which is the order SparseArray keeps
            // its keys, and each id must name a TextView in the layout.
            for (int i = 0; i < texts.size(); i++) {
                ((TextView) dialog.contentView.findViewById(texts.keyAt(i))).setText(texts.valueAt(i));
            }
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
