/*
 * Finds the Lottie animation view by id under the window's decor view, or under a given root, and
 * assigns it to SplashActivity.lav. unbind() nulls that field and the target, and throws
 * IllegalStateException if called a second time.
 */
package com.valmevik.module_main.ui.activity;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.valmevik.module_main.R;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Throws if R.id.lav is absent or is not a LottieAnimationView.
    target.lav = Utils.findRequiredViewAsType(source, R.id.lav, "field 'lav'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.lav = null;
  }
}
