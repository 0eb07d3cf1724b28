/*
 * Butter Knife binder that assigns the refresh layout and the recycler view from the inflated
 * layout to the fragment's fields. unbind clears both fields again, and calling it a second time
 * throws.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PasterListFragment_ViewBinding implements Unbinder {
  private PasterListFragment target;

  @UiThread
  public PasterListFragment_ViewBinding(PasterListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvPasterList = Utils.findRequiredViewAsType(source, R.id.rv_paster_list, "field 'rvPasterList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasterListFragment target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvPasterList = null;
  }
}
