/*
 * Binds a ShouZhangBookDetailActivity to its layout views. The constructor looks up each required
 * view by id and casts it into the matching activity field. For the four image views it also
 * installs a debounced click listener that forwards the click to target.onViewClicked. Those four
 * views are kept in fields so unbind can detach their listeners; unbind then nulls every field and
 * may run only once, because target is cleared on the first call.
 */
package com.valmevik.module_main.ui.activity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

public class ShouZhangBookDetailActivity_ViewBinding implements Unbinder {

    /**
     * Non-null only while bound; unbind sets it to null and uses that to reject a second call.
     */
    public ShouZhangBookDetailActivity target;

    @UiThread
    public ShouZhangBookDetailActivity_ViewBinding(ShouZhangBookDetailActivity target) {
        // Uses the window's decor view as the lookup root, so ids are searched across the whole
        // activity content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShouZhangBookDetailActivity_ViewBinding(ShouZhangBookDetailActivity target, View source) {
        this.target = target;
        // findRequiredView fails when the id is absent from source, and the description string
        // names the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // All four listeners call the same onViewClicked, so the activity must tell the views
        // apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View ivBackView) {
                target.onViewClicked(ivBackView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_grid, "field 'ivGrid' and method 'onViewClicked'");
        target.ivGrid = Utils.castView(view, R.id.iv_grid, "field 'ivGrid'", ImageView.class);
        ivGridView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View ivGridView) {
                target.onViewClicked(ivGridView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_list, "field 'ivList' and method 'onViewClicked'");
        target.ivList = Utils.castView(view, R.id.iv_list, "field 'ivList'", ImageView.class);
        ivListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View ivListView) {
                target.onViewClicked(ivListView);
            }
        });
        // The view found under vp_content must be a NoScrollViewPager, or the cast fails.
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", NoScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
        target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        ivEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View ivEditView) {
                target.onViewClicked(ivEditView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShouZhangBookDetailActivity target = this.target;
        // A second unbind reaches here with target already null and throws instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.ivGrid = null;
        target.ivList = null;
        target.vpContent = null;
        target.ivEdit = null;
        // Removing each listener drops the anonymous class that still references the activity,
        // before the view field itself is cleared.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivGridView.setOnClickListener(null);
        ivGridView = null;
        ivListView.setOnClickListener(null);
        ivListView = null;
        ivEditView.setOnClickListener(null);
        ivEditView = null;
    }

    public View ivBackView;
    public View ivGridView;
    public View ivListView;
    public View ivEditView;
}
