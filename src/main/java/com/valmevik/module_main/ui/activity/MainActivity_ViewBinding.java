/*
 * Connects MainActivity's fields to views in its layout and sends clicks on nine of those views to
 * the activity's single onViewClicked method. The constructor looks up every view under a root
 * view, casts each one to its field's type and stores it on the activity. Each clickable view is
 * also kept in a field of this class so that unbind can remove its listener later. unbind may be
 * called once: it clears the activity's view fields and detaches every listener, and a second call
 * throws.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.valmevik.module_main.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Also serves as the "still bound" marker: unbind reads and nulls it first, so a null here means
   * the bindings were already released.
   */
  public MainActivity target;

  /**
   * This and the following view fields hold each clickable view only so that unbind can call
   * setOnClickListener(null) on it; the activity's own fields are nulled before that happens.
   */
  public View settingsView;

  public View editView;

  public View userInfoView;

  public View lambView;

  public View star01View;

  public View star02View;

  public View star03View;

  public View star04View;

  public View topNoteBtnView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so any view anywhere in the activity's
    // window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // Stored before any lookup so that unbind works on the same target that the anonymous
    // listeners below capture.
    this.target = target;

    target.topView = ViewBinder.findRequiredView(source, R.id.top_view, "field 'topView'");
    View view;
    // A clickable view is looked up once as a plain View, then cast for the field and kept as that
    // same instance for its listener, so the field and the listener always refer to one object.
    view = ViewBinder.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onViewClicked'");
    target.ivSettings = ViewBinder.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    settingsView = view;
    // The anonymous listener holds the final target, so this view keeps a reference to the
    // activity until unbind removes the listener; every clickable view forwards to the same
    // onViewClicked, which has to tell them apart by id.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that take no clicks are found and cast in a single call and get no tracking field in
    // this class.
    target.tvNickname = ViewBinder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvSign = ViewBinder.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.ivHeadImage = ViewBinder.findRequiredViewAsType(source, R.id.iv_headImage, "field 'ivHeadImage'", QMUIRadiusImageView.class);
    target.rlHeadImage = ViewBinder.findRequiredViewAsType(source, R.id.rl_headImage, "field 'rlHeadImage'", RelativeLayout.class);
    target.llTop = ViewBinder.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    view = ViewBinder.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
    target.ivEdit = ViewBinder.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    editView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo' and method 'onViewClicked'");
    target.llUserInfo = ViewBinder.castView(view, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    userInfoView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.lav_lamb, "field 'lavLamb' and method 'onViewClicked'");
    target.lavLamb = ViewBinder.castView(view, R.id.lav_lamb, "field 'lavLamb'", LottieAnimationView.class);
    lambView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pager is only bound here, with no click handler; adapter setup is left to the activity.
    target.viewpager = ViewBinder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    view = ViewBinder.findRequiredView(source, R.id.iv_star01, "field 'ivStar01' and method 'onViewClicked'");
    target.ivStar01 = ViewBinder.castView(view, R.id.iv_star01, "field 'ivStar01'", ImageView.class);
    star01View = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.iv_star02, "field 'ivStar02' and method 'onViewClicked'");
    target.ivStar02 = ViewBinder.castView(view, R.id.iv_star02, "field 'ivStar02'", ImageView.class);
    star02View = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.iv_star03, "field 'ivStar03' and method 'onViewClicked'");
    target.ivStar03 = ViewBinder.castView(view, R.id.iv_star03, "field 'ivStar03'", ImageView.class);
    star03View = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.iv_star04, "field 'ivStar04' and method 'onViewClicked'");
    target.ivStar04 = ViewBinder.castView(view, R.id.iv_star04, "field 'ivStar04'", ImageView.class);
    star04View = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTopNote = ViewBinder.findRequiredViewAsType(source, R.id.tv_top_note, "field 'tvTopNote'", TextView.class);
    view = ViewBinder.findRequiredView(source, R.id.tv_top_note_btn, "field 'tvTopNoteBtn' and method 'onViewClicked'");
    target.tvTopNoteBtn = ViewBinder.castView(view, R.id.tv_top_note_btn, "field 'tvTopNoteBtn'", TextView.class);
    topNoteBtnView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llTopNoteContainer = ViewBinder.findRequiredViewAsType(source, R.id.ll_top_note_container, "field 'llTopNoteContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target null and throws instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views, so it stops holding them
    // after unbind.
    target.topView = null;
    target.ivSettings = null;
    target.tvNickname = null;
    target.tvSign = null;
    target.ivHeadImage = null;
    target.rlHeadImage = null;
    target.llTop = null;
    target.ivEdit = null;
    target.llUserInfo = null;
    target.lavLamb = null;
    target.viewpager = null;
    target.ivStar01 = null;
    target.ivStar02 = null;
    target.ivStar03 = null;
    target.ivStar04 = null;
    target.tvTopNote = null;
    target.tvTopNoteBtn = null;
    target.llTopNoteContainer = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // captured target; the tracking field is nulled right after, so this block relies on the
    // constructor having set all nine fields.
    settingsView.setOnClickListener(null);
    settingsView = null;
    editView.setOnClickListener(null);
    editView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    lambView.setOnClickListener(null);
    lambView = null;
    star01View.setOnClickListener(null);
    star01View = null;
    star02View.setOnClickListener(null);
    star02View = null;
    star03View.setOnClickListener(null);
    star03View = null;
    star04View.setOnClickListener(null);
    star04View = null;
    topNoteBtnView.setOnClickListener(null);
    topNoteBtnView = null;
  }
}
