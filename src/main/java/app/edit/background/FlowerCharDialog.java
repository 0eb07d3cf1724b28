/*
 * Shows a bottom-sheet dialog with a five-column grid backed by a FlowerCharAdapter and a text
 * that dismisses it. build inflates the layout, wires the grid, creates the dialog and shows it at
 * once, so show is only needed to bring it back after a dismiss. setListener stores an
 * OnCharSelectedListener, whose single method takes a String.
 */
package app.edit.background;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.adapter.FlowerCharAdapter;

public class FlowerCharDialog {
    public Context context;
    public BottomSheetDialog dialog;
    public TextView dismissText;
    public OnCharSelectedListener listener;
    public FlowerCharAdapter adapter;

    public FlowerCharDialog(Context context) {
        this.context = context;
    }

    public FlowerCharDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_flower_char_layout, null);
        dismissText = view.findViewById(R.id.tvDismissDialog);
        RecyclerView charRecyclerView = view.findViewById(R.id.recyclerView);
        // Five items per row.
        charRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new FlowerCharAdapter();
        charRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                default:
            }
        });

        dialog = new BottomSheetDialog(context, R.style.edit_sheetCustomDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.edit_dialog_bottom_animStyle);
        ((View) dialog.getDelegate().findViewById(R.id.design_bottom_sheet)).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // build already shows the dialog, so callers need not call show after it.
        dialog.show();
        dismissText.setOnClickListener(v -> {
            dialog.dismiss();
        });
        return this;
    }

    public FlowerCharDialog setListener(OnCharSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // Requires build first, since the dialog is created there.
        dialog.show();
    }

    public interface OnCharSelectedListener {
        void onCharSelected(String characters);
    }

    public FlowerCharDialog setSelectedChar(String c) {
        return this;
    }
}
