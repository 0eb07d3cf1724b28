/*
 * Keeps the application context in a static field and initializes the Utils library with it. It
 * also watches activity lifecycles to start music through MusicServiceLauncher: startMusicType1 on
 * every activity resume, and startMusicType3 when no activity of the app remains started.
 */
package com.valmevik.module_common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.Utils;
import app.support.MusicServiceLauncher;

public class BaseApplication extends MultiDexApplication {
    /**
     * Counts activities started and not yet stopped. Example: A starts (1), B starts on top (2), A
     * stops (1), then the user leaves B, which stops and brings the count to 0, calling
     * startMusicType3.
     */
    public int activityCount = 0;
    /**
     * Null until onCreate runs, so code that reads it earlier gets null.
     */
    public static Context appContext;
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerLifecycleCallbacks();
        appContext= getApplicationContext();
        // The application context is cast to Application for Utils.init.
        Utils.init((android.app.Application) appContext);

    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Called on each resume, including moves between the app's own screens, not only
                // on return from the background.
                MusicServiceLauncher.startMusicType1(getApplicationContext());
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) { }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    MusicServiceLauncher.startMusicType3(getApplicationContext());
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) { }
        });
    }
}
