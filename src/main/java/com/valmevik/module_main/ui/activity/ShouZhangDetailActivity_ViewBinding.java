/*
 * Binds the views of a ShouZhangDetailActivity layout into the activity's fields, sends clicks on
 * the back, share, edit and delete views to target.onViewClicked(View), and undoes all of it in
 * unbind(). The constructor looks up each view by id under a root view, which defaults to the
 * window's decor view. Utils throws if a required id is missing or the view is the wrong type. The
 * four clickable views are also kept in this object's own fields, so unbind() can still detach
 * their listeners after it has nulled the activity's fields. unbind() can run once; a second call
 * throws IllegalStateException.
 */
package com.valmevik.module_main.ui.activity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.ShouZhangDetailLayout;

public class ShouZhangDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind() sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  public ShouZhangDetailActivity target;

  /**
   * Kept apart from target.ivBack so unbind() can still reach this view to remove its listener
   * after the activity field is cleared.
   */
  public View ivBackView;

  public View tvShareView;

  public View tvEditView;

  public View tvDeleteView;

  @UiThread
  public ShouZhangDetailActivity_ViewBinding(ShouZhangDetailActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShouZhangDetailActivity_ViewBinding(final ShouZhangDetailActivity target, View source) {
    this.target = target;

    View view;
    // On failure, the description string names both the field and the click method in the error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The anonymous listener captures target, which is why unbind() must later remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views share one handler, and the activity tells them apart by the
        // view passed in.
        target.onViewClicked(v);
      }
    });
    // These three views are for display only, so they are bound without click listeners.
    target.tvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The check fails if the view with this id is not a ShouZhangDetailLayout.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", ShouZhangDetailLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShouZhangDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before anything else, so any later call fails the null check above.
    this.target = null;

    target.ivBack = null;
    target.tvBookTitle = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvShare = null;
    target.tvEdit = null;
    target.tvDelete = null;
    target.imageLayout = null;

    // Removing the listeners means these views no longer hold the activity through the captured
    // target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
