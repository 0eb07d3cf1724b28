/*
 * Connects the list fragment's refresh layout, RecyclerView and empty view to the inflated layout
 * by id, and clears them again in unbind. Each lookup fails if the view is missing or of another
 * type. A second unbind throws because the first one nulls target.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ShouZhangListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses it to tell that the bindings were already cleared.
   */
  public ShouZhangListFragment target;

  @UiThread
  public ShouZhangListFragment_ViewBinding(ShouZhangListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShouZhangListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvList = null;
    target.llEmptyView = null;
  }
}
