/*
 * Shows a splash screen with a Lottie view and starts music and a remote-config fetch straight
 * away. After two seconds it opens PermissionActivity while the "is_first_open" flag is still
 * true, otherwise MainActivity, and then finishes itself.
 */
package com.valmevik.module_main.ui.activity;

import android.os.Handler;
import android.os.Looper;

import butterknife.BindView;

import app.prefs.SpUtils;

import app.support.MusicServiceLauncher;
import app.support.RemoteConfigManager;

import com.airbnb.lottie.LottieAnimationView;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;

public class SplashActivity extends BaseActivity {

    @BindView(R2.id.lav)
    public LottieAnimationView lav;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_splash;
    }

    @Override
    public void initViews() {
        setPermissionCheckEnabled(false);
        // The main-looper handler runs the navigation on the UI thread. postDelayed returns
        // immediately, so the two calls after it run before the 2000 ms wait ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defaults to true when the key was never written, so a fresh install goes to
                // PermissionActivity. Nothing in this class writes the flag.
                Boolean isFirst = SpUtils.get("is_first_open", true);
                if(isFirst){
                    navigateTo(PermissionActivity.class);
                }else {
                    navigateTo(MainActivity.class);
                }
                // Finishing here keeps Back on the next screen from returning to the splash.
                finish();
            }
        },2000);
        MusicServiceLauncher.startMusicType1(this);
        RemoteConfigManager.getInstance().fetchRemoteConfig();
    }
}
