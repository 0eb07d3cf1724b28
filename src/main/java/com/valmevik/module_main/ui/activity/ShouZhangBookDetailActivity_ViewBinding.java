package com.valmevik.module_main.ui.activity;

import a.c.c_2;
import a.c.g_2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

/**
 * Binds the book detail screen's views and sends clicks on back, grid, list and edit to
 * target.onViewClicked. unbind may be called only once.
 */
public class ShouZhangBookDetailActivity_ViewBinding implements Unbinder {

    public ShouZhangBookDetailActivity target;

    @UiThread
    public ShouZhangBookDetailActivity_ViewBinding(ShouZhangBookDetailActivity target) {
        // With only an activity given, views are looked up from its window's decor view, so the
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShouZhangBookDetailActivity_ViewBinding(ShouZhangBookDetailActivity target, View source) {
        this.target = target;
        View view = g_2.a(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = g_2.a(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // The clickable view is kept in a field so unbind can take its listener off later.
        ivBackView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View ivBackView) {
                target.onViewClicked(ivBackView);
            }
        });
        target.tvTitle = g_2.c(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = g_2.a(source, R.id.iv_grid, "field 'ivGrid' and method 'onViewClicked'");
        target.ivGrid = g_2.a(view, R.id.iv_grid, "field 'ivGrid'", ImageView.class);
        ivGridView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View ivGridView) {
                target.onViewClicked(ivGridView);
            }
        });
        view = g_2.a(source, R.id.iv_list, "field 'ivList' and method 'onViewClicked'");
        target.ivList = g_2.a(view, R.id.iv_list, "field 'ivList'", ImageView.class);
        ivListView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View ivListView) {
                target.onViewClicked(ivListView);
            }
        });
        target.vpContent = g_2.c(source, R.id.vp_content, "field 'vpContent'", NoScrollViewPager.class);
        view = g_2.a(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
        target.ivEdit = g_2.a(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        ivEditView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View ivEditView) {
                target.onViewClicked(ivEditView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShouZhangBookDetailActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.ivGrid = null;
        target.ivList = null;
        target.vpContent = null;
        target.ivEdit = null;
        // Each listener captures target, so it is removed here and the field cleared to drop that
        // reference.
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
