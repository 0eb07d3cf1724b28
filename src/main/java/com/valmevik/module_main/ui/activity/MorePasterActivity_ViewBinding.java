/*
 * Connects MorePasterActivity's view fields to views found by id under a source view, and sends
 * clicks on the two close buttons and the top image to its onViewClicked. The one-argument
 * constructor uses the activity window's decor view as that source. unbind undoes the work: it
 * nulls the activity's view fields and detaches the three click listeners. It may run once only.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.valmevik.module_main.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MorePasterActivity_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, which is how a second unbind call is detected.
   */
  public MorePasterActivity target;

  /**
   * This field and the next two hold the clickable views, so unbind can remove their listeners
   * after the activity's fields are nulled.
   */
  public View view2802;

  public View view2588;

  public View view2811;

  @UiThread
  public MorePasterActivity_ViewBinding(MorePasterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MorePasterActivity_ViewBinding(final MorePasterActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws, with the quoted field description in the
    // message.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view2802 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling onViewClicked with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_close, "field 'ivToolbarClose' and method 'onViewClicked'");
    target.ivToolbarClose = Utils.castView(view, R.id.iv_toolbar_close, "field 'ivToolbarClose'", ImageView.class);
    view2588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_top_img, "field 'ivTopImg' and method 'onViewClicked'");
    target.ivTopImg = Utils.castView(view, R.id.iv_top_img, "field 'ivTopImg'", ImageView.class);
    view2811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MorePasterActivity target = this.target;
    // A second unbind throws IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.ivClose = null;
    target.ivToolbarClose = null;
    target.indicator = null;
    target.viewpager = null;
    target.ivTopImg = null;

    // Listeners are detached so the views no longer call back into the activity.
    view2802.setOnClickListener(null);
    view2802 = null;
    view2588.setOnClickListener(null);
    view2588 = null;
    view2811.setOnClickListener(null);
    view2811 = null;
  }
}
