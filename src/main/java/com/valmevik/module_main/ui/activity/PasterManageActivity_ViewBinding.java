/*
 * Connects PasterManageActivity's back button, manage button, header container and sticker list to
 * views found by id under a source view, and sends clicks on the two buttons to its onViewClicked.
 * The one-argument constructor uses the window's decor view as that source. unbind nulls those
 * fields and detaches both click listeners, and a second call throws.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class PasterManageActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings are already cleared.
   */
  public PasterManageActivity target;

  /**
   * This field and the next keep the clickable views so unbind can detach their listeners.
   */
  public View view2801;

  public View view4134;

  @UiThread
  public PasterManageActivity_ViewBinding(PasterManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasterManageActivity_ViewBinding(final PasterManageActivity target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under the source view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2801 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manage, "field 'tvManage' and method 'onViewClicked'");
    target.tvManage = Utils.castView(view, R.id.tv_manage, "field 'tvManage'", TextView.class);
    view4134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The header container and list are bound without click handling.
    target.rlTopContainer = Utils.findRequiredViewAsType(source, R.id.rl_top_container, "field 'rlTopContainer'", RelativeLayout.class);
    target.rvPaster = Utils.findRequiredViewAsType(source, R.id.rv_paster, "field 'rvPaster'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasterManageActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvManage = null;
    target.rlTopContainer = null;
    target.rvPaster = null;

    view2801.setOnClickListener(null);
    view2801 = null;
    view4134.setOnClickListener(null);
    view4134 = null;
  }
}
