/*
 * Binds TemplateActivity's back button, title, grid, empty view and refresh layout, looked up
 * under the window's decor view or a given root. It also hooks the back button's click to
 * target.onViewClicked(), which takes no arguments. Each lookup throws through Utils if the id is
 * missing or the view is the wrong type. The back view is also kept here so unbind() can remove
 * its listener after nulling the activity's fields. unbind() can run once; a repeat throws
 * IllegalStateException.
 */
package com.valmevik.module_main.ui.activity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TemplateActivity_ViewBinding implements Unbinder {
  public TemplateActivity target;

  /**
   * Kept so unbind() can still detach the listener after target.ivBack has been cleared.
   */
  public View ivBackView;

  @UiThread
  public TemplateActivity_ViewBinding(TemplateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateActivity_ViewBinding(final TemplateActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, which matches the no-argument onViewClicked().
        target.onViewClicked();
      }
    });
    target.tvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivBack = null;
    target.tvBookTitle = null;
    target.rvList = null;
    target.llEmptyView = null;
    target.refreshLayout = null;

    // Removing the listener frees the view from the captured target activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
