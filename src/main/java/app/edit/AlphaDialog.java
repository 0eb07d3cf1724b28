/*
 * Shows a bottom sheet whose seek bar sets a view bean's alpha as a percentage and reports each
 * change to a listener. buildAndShow inflates the layout, wires the bar and shows the dialog.
 * bindViewsBean must come after it, because it uses alphaText and seekBar, which stay null until
 * buildAndShow runs.
 */
package app.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;

/**
 *
 * 透明度调节BottomSheetDialog
 *
 */

public class AlphaDialog {

    public BottomSheetDialog dialog;
    public TextView alphaText;
    public SeekBar seekBar;
    /**
     * The bean the bar edits. bindViewsBean sets it, and every progress callback reads it, so it
     * must be bound before the bar can move.
     */
    public ConfigBean.ContentBean.ViewsBean viewsBean;
    public AlphaChangeListener listener;
    public Context context;

    public AlphaDialog(Context context) {
        this.context = context;
    }

    public AlphaDialog setListener(AlphaChangeListener alphaChangeListener) {
        listener = alphaChangeListener;
        return this;
    }

    public AlphaDialog buildAndShow() {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_transparency_layout, null);
        alphaText = view.findViewById(R.id.mTvTranscyNum);
        seekBar = view.findViewById(R.id.mTransparencySeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress runs 0 to 100 as a percent. For example, 50 becomes 50 / 100.0 = 0.5f.
                viewsBean.setAlpha((float) (progress / (double) 100));
                alphaText.setText("透明度" + progress + "%");
                // The listener is optional, and the bean is updated even when no listener is set.
                if (listener != null) {
                    listener.onAlphaChanged(viewsBean);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog = new BottomSheetDialog(context, R.style.edit_sheetCustomDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.edit_dialog_bottom_animStyle);
        // Clears the sheet container's own background so only the inflated layout's look shows.
        dialog.getDelegate().findViewById(R.id.design_bottom_sheet)
                .setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        dialog.show();
        return this;
    }

    public AlphaDialog bindViewsBean(ConfigBean.ContentBean.ViewsBean viewsBean) {
        // Assigned before setProgress below, because changing the progress can call
        // onProgressChanged, which writes to this bean.
        this.viewsBean = viewsBean;
        // 进度和文字都按百分比显示，与onProgressChanged保持一致
        int progress = (int) (viewsBean.getAlpha() * 100);
        alphaText.setText("透明度" + progress + "%");
        seekBar.setProgress(progress);
        return this;
    }

    public interface AlphaChangeListener {
        void onAlphaChanged(ConfigBean.ContentBean.ViewsBean viewsBean);
    }

    /**
     * Shows the dialog created by buildAndShow again. Before that call, dialog is still null.
     */
    public void show() {
        dialog.show();
    }
}
