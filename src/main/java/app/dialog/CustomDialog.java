/*
 * Builds and shows a Dialog from a layout id or a ready View. Builder setters only record choices
 * in a DialogController.AlertParams. create() then makes the dialog, whose constructor gives it a
 * DialogController for its window, and params.apply installs the content view, a ViewFinder and
 * every recorded text, colour, click, visibility and window setting. After that, the dialog's own
 * chaining setters change views in place through the controller. They need apply to have run
 * first, because only apply gives the controller its ViewFinder.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;

import com.valmevik.library_common.R;

import java.lang.ref.WeakReference;

public class CustomDialog extends Dialog {

    /**
     * Static accessor that Builder.create uses to reach the controller of the dialog it has just
     * made.
     */
    public static DialogController getController(CustomDialog dialog) {
        return dialog.controller;
    }

    public DialogController controller;

    /**
     * Changes text on the live content view. It works only on a dialog produced by Builder.create,
     * since before apply the controller has no ViewFinder to search.
     */
    public CustomDialog setText(int viewId, CharSequence text) {

        controller.setText(viewId, text);
        return this;
    }

    /**
     * The listener is wrapped only to match the controller's signature. ViewFinder resolves it at
     * once and the view then holds it directly.
     */
    public CustomDialog setOnClickListener(int viewId, View.OnClickListener listener) {

        controller.setOnClickListener(viewId, new WeakReference<View.OnClickListener>(listener));
        return this;
    }

    public CustomDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // getWindow() is available once super returns, so the controller can keep the window that
        // apply later sizes and positions.
        controller = new DialogController(this, getWindow());
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        controller = new DialogController(this, getWindow());
    }

    public CustomDialog setTextColor(int viewId, int color) {
        controller.setTextColor(viewId, color);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return controller.findViewById(viewId);
    }

    public Context context;

    public CustomDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }


    /**
     * Only collects settings, so setters may be called in any order before create(). A later call
     * for the same view id replaces the earlier value, because the params keep one SparseArray
     * entry per id.
     */
    public static class Builder {

        public final DialogController.AlertParams params;


        public Builder(Context context) {
            this(context, R.style.AlertDialog);
        }

        public Builder(Context context, int themeResId) {
            params = new DialogController.AlertParams(context, themeResId);
        }


        /**
         * A value of 0 leaves that dimension unchanged. Other values multiply the screen width or height and
         * truncate, so 0.8 with 1080 gives 864.
         */
        public Builder setSizeRatio(float widthPercent, float heightPercent) {
            if (widthPercent != 0.0F) {
                params.width = (int) (ScreenUtils.getScreenWidth() * widthPercent);
            }
            if (heightPercent != 0.0F) {
                params.height = (int) (ScreenUtils.getScreenHeight() * heightPercent);
            }
            return this;
        }

        /**
         * Takes pixel sizes or ViewGroup.LayoutParams constants such as MATCH_PARENT, which apply
         * writes straight into the window attributes.
         */
        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            params.texts.put(viewId, text);
            return this;
        }

        public Builder setViewVisibility(int viewId, int visibility) {
            params.visibilities.put(viewId, visibility);
            return this;
        }

        public Builder setTextColor(int viewId, int color) {
            params.textColors.put(viewId, color);
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Until create() runs, the listener is held only through a WeakReference. If nothing else
         * holds it by then, it may have been collected, and the view gets a null listener.
         */
        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            params.clickListeners.put(viewId, new WeakReference<View.OnClickListener>(listener));
            return this;
        }

        /**
         * Clears the layout id so that only one content source remains. apply throws if neither
         * source is set.
         */
        public Builder setCustomView(View customView) {
            params.customView = customView;
            params.customLayoutId = 0;
            return this;
        }

        public Builder setCustomLayoutId(int customLayoutId) {
            params.customView = null;
            params.customLayoutId = customLayoutId;
            return this;
        }

        public Builder getSelf() {
            return this;
        }

        public Builder setWindowAnimations(int windowAnimations) {
            params.windowAnimations = windowAnimations;
            return this;
        }

        public Builder setWidthMatchParent() {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setHeightMatchParent() {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * Only moves the window to the bottom edge; width and height still come from the size
         * setters.
         */
        public Builder setGravityBottom(boolean isFull) {
            params.gravity = Gravity.BOTTOM;
            return this;
        }

        /**
         * apply must run before the listeners are set, because it installs the content view. A
         * missing layout or view makes it throw IllegalArgumentException here. Touch-outside
         * cancel is switched on only when cancelable is true, and the key listener is set only
         * when one was given.
         */
        public CustomDialog create() {

            CustomDialog dialog = new CustomDialog(params.context, params.theme);
            params.apply(CustomDialog.getController(dialog));
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        /**
         * Each call builds a new dialog from the same params, so calling show twice opens two
         * dialogs.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
