package com.valmevik.module_main.ui.activity;

import a.c.c_2;
import a.c.g_2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views of one MemoryListActivity. ll_container and iv_back both route to onViewClicked,
 * which tells them apart by view id.
 */
public class MemoryListActivity_ViewBinding implements Unbinder {
  public MemoryListActivity target;

  public View viewLlContainer;

  public View viewIvBack;

  @UiThread
  public MemoryListActivity_ViewBinding(MemoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemoryListActivity_ViewBinding(final MemoryListActivity target, View source) {
    this.target = target;

    View view;
    view = g_2.a(source, R.id.ll_container, "field 'llContainer' and method 'onViewClicked'");
    target.llContainer = g_2.a(view, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    // The clicked views are kept separately so unbind can remove their listeners after the
    // target's fields are nulled.
    viewLlContainer = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvVertical = g_2.c(source, R.id.rv_vertical, "field 'rvVertical'", RecyclerView.class);
    view = g_2.a(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = g_2.a(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.refreshLayout = g_2.c(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvList = g_2.c(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemoryListActivity target = this.target;
    // Clearing target first makes a second unbind throw here. Removing the listeners then stops
    // the views holding onto the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.rvVertical = null;
    target.ivBack = null;
    target.refreshLayout = null;
    target.rvList = null;

    viewLlContainer.setOnClickListener(null);
    viewLlContainer = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
