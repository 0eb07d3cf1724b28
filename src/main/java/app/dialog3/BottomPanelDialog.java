/*
 * Shows a dialog whose layout resource the caller supplies and sizes it as a full-width panel
 * docked to the bottom of the screen. show(Context, int) stores the context and layout id first,
 * then calls init; show() is a separate step that resizes the window afterwards. initView pads the
 * content above a visible navigation bar and wires the close button. The close button notifies an
 * optional listener before dismissing.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dialog2.BaseDialog;
import app.util.ClickUtils;
import app.util.DisplayUtils;
import base.util.ScreenHelper;
import app.display.DensityUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;

public class BottomPanelDialog extends BaseDialog {
    /**
     * Cast to Activity in initView and show(), so callers must pass an Activity or these casts
     * throw ClassCastException.
     */
    private Context context;
    /**
     * Returned by getLayoutId, so it must be assigned through show(Context, int) before anything
     * asks for the layout.
     */
    private int layoutId;
    private OnCloseListener closeListener;
    private RelativeLayout containerLayout;
    private ImageView closeButton;

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void initView() {
        containerLayout = getContentView().findViewById(R.id.rl_container);
        closeButton = getContentView().findViewById(R.id.iv_close);

        // Keep the content above the navigation bar when one is shown
        int screenHeight = DensityUtils.getScreenSize(context)[1];
        if (DisplayUtils.hasNavigationBar(context, screenHeight)) {
            // The bottom padding equals the navigation bar height, so the container's last child
            // ends at the bar's top edge instead of underneath it.
            containerLayout.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight((Activity) context));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClicked(v);
                // The listener is optional and runs before dismiss(), so it still sees the dialog
                // while it is open.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The window is only resized when a dialog exists; otherwise show() does nothing beyond
        // the superclass call.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is the screen height minus the status bar, so the bottom-aligned panel
            // reaches up to just below the status bar.
            params.height = ScreenHelper.getScreenHeight() - ImmersionBar.getStatusBarHeight((Activity) context);
            window.setAttributes(params);
        }
    }

    /**
     * Only prepares the dialog and returns it for chaining; the caller still calls show() to
     * display and size it.
     */
    public BottomPanelDialog show(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        init(context);
        disableCancel(false);
        setSoftInputAdjust(true);
        return this;
    }

    public BottomPanelDialog setCloseListener(OnCloseListener listener) {
        closeListener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
