/*
 * Wires ChooseBookCoverActivity's views through Butter Knife. The constructor looks up each view
 * under the source root and stores it in the activity's public fields. It gives the back, left,
 * right and confirm views debouncing listeners that forward to onViewClicked. unbind reverses this
 * by nulling every field and detaching every listener, and a second unbind throws.
 */
package com.valmevik.module_main.ui.activity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

public class ChooseBookCoverActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and its null value is what detects a repeated unbind.
   */
  public ChooseBookCoverActivity target;

  /**
   * The four click views are kept so that unbind can detach their listeners after the activity's
   * own fields are nulled.
   */
  public View backClickView;

  public View leftClickView;

  public View rightClickView;

  public View confirmClickView;

  @UiThread
  public ChooseBookCoverActivity_ViewBinding(ChooseBookCoverActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseBookCoverActivity_ViewBinding(ChooseBookCoverActivity target, View source) {
    this.target = target;

    // The description string names the field and method in the error raised when a required view
    // is absent from the layout.
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    View view;
    // One lookup serves both the ivBack field and the click wiring, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    // The debouncing listener swallows rapid repeat clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, so onViewClicked can dispatch on its id.
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlVpContainer = Utils.findRequiredViewAsType(source, R.id.rl_vp_container, "field 'rlVpContainer'", RelativeLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    leftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ChooseBookCoverActivity target = this.target;
    // Calling unbind twice fails here instead of hitting null click views further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rlVpContainer = null;
    target.viewpager = null;
    target.ivLeft = null;
    target.tvName = null;
    target.ivRight = null;
    target.tvConfirm = null;

    // Each listener captures the activity, so detaching it releases that reference from the view.
    backClickView.setOnClickListener(null);
    backClickView = null;
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
