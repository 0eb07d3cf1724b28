/*
 * Connects the grid fragment's view fields to the inflated layout and wires the create button to
 * onViewClicked; unbind undoes both. The constructor looks each view up by id and fails if it is
 * missing or of another type. unbind clears the same fields and the click listener, and works once
 * per binding.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ShouZhangGridFragment_ViewBinding implements Unbinder {
  public ShouZhangGridFragment target;

  /**
   * Kept so unbind can remove the click listener after the target's tvCreate field has been
   * nulled.
   */
  public View createView;

  @UiThread
  public ShouZhangGridFragment_ViewBinding(final ShouZhangGridFragment target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
    createView = view;
    // The debouncing listener drops extra taps that arrive in the same burst, so a quick double
    // tap posts CREATE_PAGE once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShouZhangGridFragment target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvList = null;
    target.llEmptyView = null;
    target.tvCreate = null;

    createView.setOnClickListener(null);
    createView = null;
  }
}
