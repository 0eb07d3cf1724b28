/*
 * Connects PermissionActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view by id, stores it into the activity's public fields and
 * attaches debounced listeners that forward to onViewClicked. unbind later reverses all of this.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

/**
 * The two listener views are kept as fields so that unbind can detach their listeners after the
 * activity's fields are cleared.
 */
public class PermissionActivity_ViewBinding implements Unbinder {

    public PermissionActivity target;
    public View confirmView;
    public View cancelView;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target) {
        // Searches the window's decor view, so the layout must already be set, or the
        // required-view lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and is used in the error raised when the id is
        // missing from the layout.
        target.tvNote02 = Utils.findRequiredViewAsType(source, R.id.tv_note02, "field 'tvNote02'", TextView.class);
        target.rvPermission = Utils.findRequiredViewAsType(source, R.id.rv_permission, "field 'rvPermission'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        // DebouncingOnClickListener drops a repeated click that arrives before the previous one
        // has been handled, then calls the shared onViewClicked handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // this.target is cleared before the fields, so a second unbind hits the null check and
        // throws.
        PermissionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvNote02 = null;
        target.rvPermission = null;
        target.tvConfirm = null;
        target.tvCancel = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
