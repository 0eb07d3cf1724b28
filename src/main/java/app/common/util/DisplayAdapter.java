/*
 * Rescales the app's shared DisplayMetrics so that a design size given in dp spans the real screen
 * width or height. init must run first: it snapshots the untouched metrics into the static
 * DensityConfig, which the adapt methods read without a null check. selectMetrics routes to
 * adaptDensity, which rewrites density, densityDpi and scaledDensity, or to adaptXdpi, which
 * rewrites xdpi, and restoreMetrics copies the snapshot values back. registerActivityCallbacks
 * runs the adaptation as each Activity is created, and reset unregisters it and restores the
 * chosen fields.
 */
package app.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * <p>屏幕适配方式</p>
 * <p>
 * WIDTH_MODE 设计图 宽 等于屏幕宽
 * HEIGHT_MODE 设计图 高 等于屏幕高
 * <p>
 * adaptDimesion 为 0 时修改density, 为 1 时修改xdpi
 */
public class DisplayAdapter {

    /**
     * WIDTH_MODE and HEIGHT_MODE also act as restore selectors: restoreMetrics treats 0 as the
     * density fields and 1 as xdpi. getAdaptedMetrics passes WIDTH_MODE as the adaptDimesion value
     * 0.
     */
    public static final int WIDTH_MODE = 0;
    public static final int HEIGHT_MODE = 1;
    public static final int DEFAULT_WIDTH_MODE = 0;
    public static final int DEFAULT_HEIGHT_MODE = 1;


    /**
     * Kept so that registerActivityCallbacks registers at most once and reset can unregister the
     * same instance. Null means nothing is registered.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Snapshot of the metrics before any adaptation, set once by init. The adapt methods read
     * screen sizes and ratios from it, and restoreMetrics writes its values back.
     */
    public static DensityConfig config;

    public static DensityConfig getConfig() {
        return config;
    }

    /**
     * 选择基于px or dp 以及基于哪个尺寸适配
     *
     * @param con          上下文
     * @param size         尺寸大小,以dp方式输入
     * @param adaptMode    WIDTH_MODE or HEIGHT_MODE ,基于宽还是高适配
     * @param adaptDimesion 0 修改density, 1 修改xdpi
     */
    public static DisplayMetrics selectMetrics(@NonNull Context con, float size, int adaptMode,int adaptDimesion) {
        // A zero design size would make the pixels-per-unit ratio infinite, so it is rejected
        // before either adapt method runs.
        if (size == 0) throw new UnsupportedOperationException("The designSize cannot be equal to 0");
        // adaptDimesion 0 adapts density and 1 adapts xdpi. Any other value returns the metrics
        // untouched, and adaptMode picks which stored screen side is matched.
        if(adaptDimesion==0)
            return adaptDensity(con, size, adaptMode);
        else if(adaptDimesion==1)
            return adaptXdpi(con, size, adaptMode);
        else
            return con.getResources().getDisplayMetrics();
    }

    /**
     * 调整xdpi基于sketch中的尺寸 来适配
     *
     * @param con       上下文
     * @param size      尺寸大小,以dp方式输入
     * @param adaptMode WIDTH_MODE or HEIGHT_MODE ,基于宽还是高适配
     */
    public static DisplayMetrics adaptXdpi(@NonNull Context con, float size, int adaptMode) {
        DisplayMetrics targetDisplayMetrics;
        int pixels = 0;
        // Any adaptMode other than HEIGHT_MODE matches the width, so unknown values fall back to
        // the width.
        switch (adaptMode) {
            case WIDTH_MODE:
                pixels = config.getWidthPixels();
                break;
            case HEIGHT_MODE:
                pixels = config.getHeightPixels();
                break;
            default:
                pixels = config.getWidthPixels();
        }
        // Makes the chosen side measure size units at 72 per inch. 72 * pixels is computed in int
        // and then divided by the float size. Example: 1080 px and size 360 give 72 * 1080 / 360 =
        // 216.
        float targetXdpi = 72 * pixels / size;
        // Resources hands back its own DisplayMetrics object, so the assignment below changes the
        // metrics this context uses, not a copy.
        targetDisplayMetrics = con.getResources().getDisplayMetrics();
        targetDisplayMetrics.xdpi = targetXdpi;
        return targetDisplayMetrics;
    }

    /**
     * activity 适配的时候调用
     *
     * @param con       上下文
     * @param size      尺寸大小,以dp方式输入
     * @param adaptMode WIDTH_MODE or HEIGHT_MODE ,基于宽还是高适配
     */
    public static DisplayMetrics resolveMetrics(Context con, float size, int adaptMode,int adaptDimesion) {
        //选择基于px or dp 以及基于哪个尺寸适配
        return selectMetrics(con, size, adaptMode,adaptDimesion);
    }

    /**
     * 初始化 , 必须在application中初始化,所有的单位都以dp为准
     */
    public static void init(@NonNull Application application) {
        // This metrics object is captured by the callback below, which reads scaledDensity from it
        // on each configuration change.
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // Only the first init takes the snapshot, and later calls keep the original values. Each
        // call still registers another ComponentCallbacks.
        if (config == null) {
            config = new DensityConfig();
            config.setWidthPixels(displayMetrics.widthPixels);
            config.setHeightPixels(displayMetrics.heightPixels);
            config.setDensity(displayMetrics.density);
            config.setDensityDpi(displayMetrics.densityDpi);
            config.setScaledDensity(displayMetrics.scaledDensity);
            config.setXdpi(displayMetrics.xdpi);
        }
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // When the reported font scale is positive, the current scaledDensity of the
                // captured metrics is copied into config. Later adaptDensity calls then derive
                // their sp ratio from it.
                if (newConfig != null && newConfig.fontScale > 0) {
                    float newScaledDensity = displayMetrics.scaledDensity;
                    getConfig().setScaledDensity(newScaledDensity);
                }
            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    /**
     * Returns the same snapshot object as getConfig.
     */
    public static DensityConfig getSharedConfig() {
        return config;
    }

    /**
     * 调整density基于sketch中的尺寸 来适配
     *
     * @param con       上下文
     * @param size      尺寸大小,以dp方式输入
     * @param adaptMode WIDTH_MODE or HEIGHT_MODE ,基于宽还是高适配
     */
    public static DisplayMetrics adaptDensity(@NonNull Context con, float size, int adaptMode) {
        DisplayMetrics targetDisplayMetrics;
        int pixels = 0;
        switch (adaptMode) {
            case WIDTH_MODE:
                pixels = config.getWidthPixels();
                break;
            case HEIGHT_MODE:
                pixels = config.getHeightPixels();
                break;
            default:
                pixels = config.getWidthPixels();
        }
        // Pixels per dp needed for size dp to fill the side. Example: 1080 px and size 360 give
        // 3.0.
        float targetDensity = 1.0f * pixels / size;
        //修改scaledDensity(实现文字跟随系统大小的变化)
        float scaledDensity = targetDensity * (config.getScaledDensity() / config.getDensity());
        // DENSITY_DEFAULT is 160, so density 3.0 becomes densityDpi 480, and the cast drops any
        // fraction.
        int targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        //修改targetDisplayMetrics
        targetDisplayMetrics = con.getResources().getDisplayMetrics();
        // Only density, densityDpi and scaledDensity change here; xdpi and the pixel sizes keep
        // their values.
        targetDisplayMetrics.density = targetDensity;
        targetDisplayMetrics.densityDpi = targetDensityDpi;
        targetDisplayMetrics.scaledDensity = scaledDensity;
        return targetDisplayMetrics;
    }

    /**
     * 在每个Activity创建时进行适配
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void registerActivityCallbacks(@NonNull Application application, final float size, final int adaptMode,final int adaptDimesion) {
        // Only the first call registers. The size, adaptMode and adaptDimesion passed by later
        // calls are ignored until reset clears the field.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // The returned metrics are not used; the call matters only for its in-place
                    // change to the activity's metrics.
                    if (activity != null)
                        resolveMetrics(activity, size, adaptMode,adaptDimesion);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void reset(@NonNull Application application, @NonNull int... adaptModes) {
        // Unregistering first stops activities created later from being adapted again after the
        // fields are restored.
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        // Each value is a restore selector: 0 restores density, densityDpi and scaledDensity, and
        // 1 restores xdpi. Passing no values only unregisters.
        for (int adaptMode : adaptModes) {
            restoreMetrics(application, adaptMode);
        }

    }

    /**
     * Adapts density so that size dp spans the screen width.
     */
    public static DisplayMetrics getAdaptedMetrics(@NonNull Context context, float size) {
        return selectMetrics(context, size, DEFAULT_WIDTH_MODE,WIDTH_MODE);
    }

    /**
     * Always matches the width; adaptDimesion chooses density (0) or xdpi (1).
     */
    public static void applyMetrics(@NonNull Context context, float size, int adaptDimesion) {
        selectMetrics(context, size, WIDTH_MODE,adaptDimesion);
    }

    /**
     * Restores both the density fields and xdpi on this context's metrics.
     */
    public static void restoreAll(@NonNull Context context) {
        restoreMetrics(context, WIDTH_MODE);
        restoreMetrics(context, HEIGHT_MODE);
    }

    /**
     * 取消适配
     *
     * @param ctx
     * @param adaptMode 0 还原density, 1 还原xdpi
     */
    public static void restoreMetrics(@NonNull Context ctx, int adaptMode) {
        // Without an init snapshot there is nothing to restore, so the call does nothing.
        if (config != null) {
            DisplayMetrics targetDisplayMetrics = ctx.getResources().getDisplayMetrics();
            switch (adaptMode) {
                case WIDTH_MODE:
                    if (targetDisplayMetrics.density != config.getDensity()) {
                        targetDisplayMetrics.density = config.getDensity();
                    }
                    if (targetDisplayMetrics.densityDpi != config.getDensityDpi()) {
                        // densityDpi is stored as a float in the snapshot and is cast back to the
                        // int field here.
                        targetDisplayMetrics.densityDpi = (int) config.getDensityDpi();
                    }
                    if (targetDisplayMetrics.scaledDensity != config.getScaledDensity()) {
                        targetDisplayMetrics.scaledDensity = config.getScaledDensity();
                    }
                    break;
                case HEIGHT_MODE:
                    if (targetDisplayMetrics.xdpi != config.getXdpi()) {
                        targetDisplayMetrics.xdpi = config.getXdpi();
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Plain holder for the pre-adaptation metrics. Its fields are public and are also reached
     * through the getters and setters.
     */
    public static class DensityConfig {
        public int widthPixels;
        public int heightPixels;
        public float density;    //dp和密度的换算公式：density=dpi/160
        public float densityDpi;
        public float scaledDensity;  /// sp转换为px的比例
        public float xdpi;

        public void setHeightPixels(int heightPixels) {
            this.heightPixels = heightPixels;
        }

        public void setWidthPixels(int widthPixels) {
            this.widthPixels = widthPixels;
        }

        public float getScaledDensity() {
            return scaledDensity;
        }

        public float getXdpi() {
            return xdpi;
        }

        public int getHeightPixels() {
            return heightPixels;
        }

        public int getWidthPixels() {

            return widthPixels;
        }

        public float getDensity() {
            return density;
        }

        public float getDensityDpi() {
            return densityDpi;
        }

        public void setScaledDensity(float scaledDensity) {
            this.scaledDensity = scaledDensity;
        }

        public void setXdpi(float xdpi) {
            this.xdpi = xdpi;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public void setDensityDpi(float densityDpi) {
            this.densityDpi = densityDpi;
        }
    }
}
