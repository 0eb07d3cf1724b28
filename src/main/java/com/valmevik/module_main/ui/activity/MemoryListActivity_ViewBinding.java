/*
 * Finds MemoryListActivity's container, two lists, back button and refresh layout in a given root
 * view, and stores them in the activity's fields. Clicks on the container and the back button are
 * forwarded to onViewClicked through debouncing listeners. unbind nulls those fields and removes
 * both listeners, and it throws if the binding was already cleared.
 */
package com.valmevik.module_main.ui.activity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MemoryListActivity_ViewBinding implements Unbinder {
  public MemoryListActivity target;

  /**
   * These views are kept so unbind can remove their click listeners after the activity's
   * ll_container and iv_back fields have been nulled.
   */
  public View viewLlContainer;

  public View viewIvBack;

  /**
   * Using the decor view as the root means the activity's content view must be set before this
   * constructor runs.
   */
  @UiThread
  public MemoryListActivity_ViewBinding(MemoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemoryListActivity_ViewBinding(final MemoryListActivity target, View source) {
    this.target = target;

    View view;
    // The missing-view and wrong-type checks throw with the field name in the message, so an id
    // absent from the layout fails here.
    view = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer' and method 'onViewClicked'");
    target.llContainer = Utils.castView(view, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    viewLlContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvVertical = Utils.findRequiredViewAsType(source, R.id.rv_vertical, "field 'rvVertical'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemoryListActivity target = this.target;
    // A null target marks a binding that has already been used, so a second unbind throws instead
    // of touching views that are already null.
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
