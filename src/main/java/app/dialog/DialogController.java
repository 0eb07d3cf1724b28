/*
 * Links a CustomDialog to its window and, once set, to a ViewFinder that owns the content view.
 * Every view method forwards to that ViewFinder, so setViewFinder must come first.
 * AlertParams.apply does that and then replays the settings a Builder stored, ending with the
 * window's gravity, animation and size.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class DialogController {
    public CustomDialog dialog;
    public Window window;
    public ViewFinder viewFinder;

    public DialogController(CustomDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    /**
     * Static entry point so that AlertParams.apply can reach the private setVisibility.
     */
    public static void setViewVisibility(DialogController controller, int viewId, int visibility) {
        controller.setVisibility(viewId, visibility);
    }

    private void setVisibility(int viewId, int visibility) {
        viewFinder.setVisibility(viewId, visibility);
    }

    /**
     * Registers nothing with the Dialog; it only forwards to ViewFinder.
     */
    public void setOnDismissListener(View.OnClickListener clickListener) {
        viewFinder.setOnDismissListener(clickListener);
    }

    public void setText(int viewId, CharSequence text) {

        viewFinder.setText(viewId, text);
    }


    public Window getWindow() {
        return window;
    }

    public void setOnClickListener(int viewId, WeakReference<View.OnClickListener> listener) {
        viewFinder.setOnClickListener(viewId, listener);
    }

    public void setViewFinder(ViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    public <T extends View> T findViewById(int viewId) {
        return viewFinder.findViewById(viewId);
    }

    public void setTextColor(int viewId, int color) {
        viewFinder.setTextColor(viewId, color);
    }

    public CustomDialog getDialog() {
        return dialog;
    }

    /**
     * Holder for Builder choices. Defaults are cancelable, centred, wrap-content size and the
     * theme's own animation.
     */
    public static class AlertParams {
        public Context context;
        public int theme;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public int customLayoutId;
        public View customView;
        public SparseArray<CharSequence> texts = new SparseArray<>();
        public SparseArray<Integer> textColors = new SparseArray<>();
        public SparseArray<Integer> visibilities = new SparseArray<>();
        public SparseArray<WeakReference<View.OnClickListener>> clickListeners = new SparseArray<>();
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int windowAnimations = 0;
        public int gravity = Gravity.CENTER;

        public int defaultTextColor = Color.parseColor("#333333");

        public AlertParams(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /**
         * Runs once per create(). Content comes from customView when it is set, otherwise from
         * customLayoutId; with neither, it throws before touching the dialog. The ViewFinder is
         * set before the loops because every setter searches its root view. Each SparseArray is
         * replayed in ascending id order. Texts, colours and clicks skip ids the layout lacks, but
         * a visibility id must exist, because ViewFinder.setVisibility uses the found view without
         * checking it.
         */
        public void apply(DialogController dialogController) {
            ViewFinder viewFinder = null;
            if (customLayoutId != 0) {
                viewFinder = new ViewFinder(context, customLayoutId);
            }
            if (customView != null) {
                viewFinder = new ViewFinder();
                viewFinder.setView(customView);
            }
            if (viewFinder == null) {
                throw new IllegalArgumentException("please call setContentView() ");
            }
            dialogController.setViewFinder(viewFinder);
            dialogController.getDialog().setContentView(viewFinder.getView());
            // 设置文字
            int textArraySize = texts.size();
            for (int i = 0; i < textArraySize; i++) {
                dialogController.setText(texts.keyAt(i), texts.valueAt(i));
            }
            //设置文字颜色
            int colorsSize = textColors.size();
            for (int i = 0; i < colorsSize; i++) {
                dialogController.setTextColor(textColors.keyAt(i), textColors.valueAt(i));
            }

            // 设置点击事件
            int clickArraySize = clickListeners.size();
            for (int i = 0; i < clickArraySize; i++) {
                dialogController.setOnClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i));
            }
            int visibilitySize = visibilities.size();
            for (int i = 0; i < visibilitySize; i++) {
                setViewVisibility(dialogController, visibilities.keyAt(i), visibilities.valueAt(i));
            }

            // The window attributes are read, changed and written back as a whole so that width
            // and height take effect. These sizes decide the dialog's size, not the root layout's
            // own sizes.
            Window window = dialogController.getWindow();
            // 设置位置
            window.setGravity(gravity);
            // 设置动画
            if (windowAnimations != 0) {
                window.setWindowAnimations(windowAnimations);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置宽高
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }
}
