/*
 * Looks up MemoryDetailActivity's views in a given root view, stores them in the activity's
 * fields, and sends clicks on the close, memory-list and rule views to the activity's
 * onViewClicked through debouncing listeners. unbind reverses this by nulling the activity's
 * fields and removing the three click listeners, and it may run only once per binding.
 */
package com.valmevik.module_main.ui.activity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

public class MemoryDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public MemoryDetailActivity target;

  /**
   * The three clickable views are kept here as well as in the activity, so unbind can still detach
   * their listeners after the activity's references are nulled.
   */
  public View viewTvClose;

  public View viewTvMemoryList;

  public View viewIvRule;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set
   * when this runs.
   */
  @UiThread
  public MemoryDetailActivity_ViewBinding(MemoryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemoryDetailActivity_ViewBinding(final MemoryDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the id is absent, and
    // castView throws if the view has a different class, so a layout mismatch fails here rather
    // than as a null later.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", ImageView.class);
    viewTvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_memory_list, "field 'tvMemoryList' and method 'onViewClicked'");
    target.tvMemoryList = Utils.castView(view, R.id.tv_memory_list, "field 'tvMemoryList'", TextView.class);
    viewTvMemoryList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one step and are not kept in this binding.
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_rule, "field 'ivRule' and method 'onViewClicked'");
    target.ivRule = Utils.castView(view, R.id.iv_rule, "field 'ivRule'", ImageView.class);
    viewIvRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvPt = Utils.findRequiredViewAsType(source, R.id.rv_pt, "field 'rvPt'", RecyclerView.class);
    target.rvTz = Utils.findRequiredViewAsType(source, R.id.rv_tz, "field 'rvTz'", RecyclerView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    target.ivMemoryImg = Utils.findRequiredViewAsType(source, R.id.iv_memory_img, "field 'ivMemoryImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemoryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvMemoryList = null;
    target.tvNum = null;
    target.ivRule = null;
    target.rvPt = null;
    target.rvTz = null;
    target.tvNote = null;
    target.ivMemoryImg = null;

    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewTvMemoryList.setOnClickListener(null);
    viewTvMemoryList = null;
    viewIvRule.setOnClickListener(null);
    viewIvRule = null;
  }
}
