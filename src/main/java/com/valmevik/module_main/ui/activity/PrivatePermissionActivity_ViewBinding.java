/*
 * Connects PrivatePermissionActivity's fields and click handler to views in its layout. The
 * constructor finds each required view by id, writes it into the activity's public fields and
 * gives the back button and both rows debounced listeners that call onViewClicked. unbind clears
 * the fields and detaches those listeners, and a second call throws.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

/**
 * Three views receive listeners, and each one is stored so that unbind can remove its listener.
 * The two state TextViews get no listener and are only assigned.
 */
public class PrivatePermissionActivity_ViewBinding implements Unbinder {

    public PrivatePermissionActivity target;
    /**
     * Holds the back button view only for detaching its listener in unbind.
     */
    public View backView;
    public View storageView;
    public View cameraView;

    @UiThread
    public PrivatePermissionActivity_ViewBinding(PrivatePermissionActivity target) {
        // Uses the window decor view as the search root, so this must run after the activity's
        // layout is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrivatePermissionActivity_ViewBinding(final PrivatePermissionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error that includes this description when the id is
        // absent. castView then checks that the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // Debouncing drops a second tap arriving before the first is handled, and each surviving
        // tap reaches onViewClicked with the clicked view, which the activity uses to branch on
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The state labels are looked up and cast in one step because they need no listener.
        target.tvStorageState = Utils.findRequiredViewAsType(source, R.id.tv_storage_state, "field 'tvStorageState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_storage, "field 'rlStorage' and method 'onViewClicked'");
        target.rlStorage = Utils.castView(view, R.id.rl_storage, "field 'rlStorage'", RelativeLayout.class);
        storageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCameraState = Utils.findRequiredViewAsType(source, R.id.tv_camera_state, "field 'tvCameraState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
        target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
        cameraView = view;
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
        // The target is copied to a local and this.target is nulled first, so a repeat unbind
        // finds null and throws IllegalStateException.
        PrivatePermissionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.tvStorageState = null;
        target.rlStorage = null;
        target.tvCameraState = null;
        target.rlCamera = null;

        // Listeners are removed from the stored views, not through the activity's fields, which
        // were just set to null.
        backView.setOnClickListener(null);
        backView = null;
        storageView.setOnClickListener(null);
        storageView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
    }
}
