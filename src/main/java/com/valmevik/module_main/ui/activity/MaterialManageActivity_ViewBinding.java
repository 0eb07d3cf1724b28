/*
 * Connects MaterialManageActivity's fields to views in its layout and sends clicks on the back,
 * delete and three title views to the activity's onViewClicked. The constructor stores each
 * clickable view in a field of this class so unbind can later detach its listener. unbind works
 * once: it nulls the activity's fields, removes all five listeners and throws if called again.
 */
package com.valmevik.module_main.ui.activity;

import binding.util.ViewClickListener;
import binding.util.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

public class MaterialManageActivity_ViewBinding implements Unbinder {
  public MaterialManageActivity target;

  public View backView;

  public View pasterView;

  public View templeteView;

  public View fontView;

  public View deleteView;

  @UiThread
  public MaterialManageActivity_ViewBinding(MaterialManageActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's window can be
    // resolved.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialManageActivity_ViewBinding(final MaterialManageActivity target, View source) {
    this.target = target;

    target.topView = ViewBinder.findRequiredView(source, R.id.top_view, "field 'topView'");
    View view;
    view = ViewBinder.findRequiredView(source, R.id.mIvBack, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewBinder.castView(view, R.id.mIvBack, "field 'mIvBack'", ImageView.class);
    backView = view;
    // The anonymous listener captures the final target, which keeps the activity reachable from
    // this view until unbind clears the listener.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.mTvPaster, "field 'mTvPaster' and method 'onViewClicked'");
    target.mTvPaster = ViewBinder.castView(view, R.id.mTvPaster, "field 'mTvPaster'", TextView.class);
    pasterView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.mTvTemplete, "field 'mTvTemplete' and method 'onViewClicked'");
    target.mTvTemplete = ViewBinder.castView(view, R.id.mTvTemplete, "field 'mTvTemplete'", TextView.class);
    templeteView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.mTvFont, "field 'mTvFont' and method 'onViewClicked'");
    target.mTvFont = ViewBinder.castView(view, R.id.mTvFont, "field 'mTvFont'", TextView.class);
    fontView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that take no clicks are bound by type alone and are not tracked in this class.
    target.mLlTitle = ViewBinder.findRequiredViewAsType(source, R.id.mLlTitle, "field 'mLlTitle'", LinearLayout.class);
    view = ViewBinder.findRequiredView(source, R.id.mTvDelete, "field 'mTvDelete' and method 'onViewClicked'");
    target.mTvDelete = ViewBinder.castView(view, R.id.mTvDelete, "field 'mTvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlTopContainer = ViewBinder.findRequiredViewAsType(source, R.id.rl_top_container, "field 'rlTopContainer'", RelativeLayout.class);
    target.mViewPager = ViewBinder.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialManageActivity target = this.target;
    // A null target means unbind already ran, so a second call throws rather than repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's references to its views are dropped before the listeners are removed, and
    // neither step depends on the other.
    target.topView = null;
    target.mIvBack = null;
    target.mTvPaster = null;
    target.mTvTemplete = null;
    target.mTvFont = null;
    target.mLlTitle = null;
    target.mTvDelete = null;
    target.rlTopContainer = null;
    target.mViewPager = null;

    // Each listener is removed and its field nulled, which assumes the constructor set all five
    // fields.
    backView.setOnClickListener(null);
    backView = null;
    pasterView.setOnClickListener(null);
    pasterView = null;
    templeteView.setOnClickListener(null);
    templeteView = null;
    fontView.setOnClickListener(null);
    fontView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
