/*
 * Binds DraftDetailActivity's six view fields by id and routes clicks on the back, delete and edit
 * views to its onViewClicked through debouncing listeners. unbind later clears those fields and
 * removes the listeners.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class DraftDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. It is set to null by unbind, so a second unbind throws.
     */
    public DraftDetailActivity target;
    /**
     * The three clickable views are kept so that unbind can remove their listeners.
     */
    public View viewBack;
    public View viewDelete;
    public View viewEdit;

    @UiThread
    public DraftDetailActivity_ViewBinding(DraftDetailActivity target) {
        // Binds against the window's decor view, so the content view must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DraftDetailActivity_ViewBinding(final DraftDetailActivity target, View source) {
        this.target = target;

        target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
        View view;
        // findRequiredView throws if the id is missing from the layout. The message names the
        // field and method for that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewBack = view;
        // All three listeners call the same onViewClicked, which tells the buttons apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvShouzhangTitle = Utils.findRequiredViewAsType(source, R.id.tv_shouzhang_title, "field 'tvShouzhangTitle'", TextView.class);
        target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        viewEdit = view;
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
        DraftDetailActivity target = this.target;
        // A second call finds target already null and fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field on the activity so it no longer holds views after unbinding.
        target.topView = null;
        target.ivBack = null;
        target.tvShouzhangTitle = null;
        target.ivContent = null;
        target.tvDelete = null;
        target.tvEdit = null;

        // Removing each listener drops the anonymous class's reference to the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
    }
}
