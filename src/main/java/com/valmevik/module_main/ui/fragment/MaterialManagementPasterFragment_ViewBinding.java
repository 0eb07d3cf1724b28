/*
 * Butter Knife binder that looks up the recycler view and the empty view in the inflated layout
 * and assigns them to the fragment's fields. unbind clears both fields again, and calling it a
 * second time throws.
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

public class MaterialManagementPasterFragment_ViewBinding implements Unbinder {
  private MaterialManagementPasterFragment target;

  @UiThread
  public MaterialManagementPasterFragment_ViewBinding(MaterialManagementPasterFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.rvPaster = Utils.findRequiredViewAsType(source, R.id.rv_paster, "field 'rvPaster'", RecyclerView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialManagementPasterFragment target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPaster = null;
    target.llEmptyView = null;
  }
}
