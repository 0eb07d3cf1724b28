/*
 * Wraps Glide to load images from URLs, byte arrays and drawable resource ids into ImageViews.
 * Each method fixes its own placeholder, error image, cropping, thumbnail and cache settings. The
 * URL loaders do nothing on an empty url. Each method that starts a load first passes canLoad,
 * which rejects a null context or a destroyed Activity, and then checks that the ImageView is
 * non-null. Most URL loaders also require the main thread and otherwise skip the load. Placeholder
 * and error colors come from the shared static ids or from pickRandomColor.
 */
package app.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.edit.RoundedBitmapTransform;
import app.support.ApiServiceFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import com.valmevik.module_main.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

public class ImageLoader {
    /**
     * Tag for the info logs that canLoad writes when it refuses a load.
     */
    public String logTag = "GlideLoad";

    public static ImageLoader instance;

    /**
     * These are color resource ids, not color values, and several loaders use them as placeholder
     * and error. They are static, so changing one affects every later load.
     */
    public static int errorColor = R.color.mainBackground;
    public static int placeholderColor = R.color.mainBackground;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Ten color resource ids that pickRandomColor chooses from.
     */
    public int[] randomColorIds = {
            R.color.color1,
            R.color.color2,
            R.color.color3,
            R.color.color4,
            R.color.color5,
            R.color.color6,
            R.color.color7,
            R.color.color8,
            R.color.color9,
            R.color.color10,
    };

    // 随机颜色
    public int pickRandomColor() {
        // Creates a new Random on each call; nextInt(10) gives an index from 0 to 9. The result is
        // a resource id that Glide uses as a drawable id.
        int index = (new Random()).nextInt(randomColorIds.length);
        return randomColorIds[index];
    }

    /**
     * Skips both the disk and memory caches, so each call fetches the url again and keeps nothing.
     * Unlike most loaders here, it runs on any thread.
     */
    public void loadWithoutMemoryCache(Context context, ImageView imageView, String url) {
        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            // The weak reference is read back at once while imageView is still held strongly, so
            // the null test below amounts to checking that imageView itself is non-null. The same
            // pattern repeats in each loader.
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null) {
                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                        )
                        .into(imageView);
            }
        }
    }

    public void loadStub(Context context, ImageView imageView, String url) {
    }


    public void loadDisabled(Context context, ImageView imageView, String url) {
    }

    //加载随机颜色默认值
    private void loadWithRandomPlaceholder(Context context, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            // Unlike loadWithoutMemoryCache, this path also requires Util.isOnMainThread() to be true.
            if (disableImageView != null && Util.isOnMainThread()) {
                // placeholder and error each call pickRandomColor, so they can differ.
                // thumbnail(0.5f) first shows a half-size version while the full image loads.
                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .placeholder(pickRandomColor())
                                        .error(pickRandomColor())
                                        .centerCrop()
                        )
                        .thumbnail(0.5f)
                        .into(imageView);
            }
        }
    }

    /**
     * Same as loadFadeIn, except that the thumbnail is requested at one tenth of the full size
     * instead of half.
     */
    public void loadFadeInFast(Context context, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {

                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholderColor)
                                        .error(errorColor)
                                        .centerCrop()
                        )
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        }
    }

    
    /**
     * Uses the shared static placeholder and error colors, center cropping and a half-size
     * thumbnail.
     */
    public void loadFadeIn(Context context, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {

                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholderColor)
                                        .error(errorColor)
                                        .centerCrop()
                        )
                        .thumbnail(0.5f)
                        .into(imageView);
            }
        }
    }

    /**
     * Uses a fully transparent color resource for both placeholder and error, and calls
     * dontAnimate. The view stays see-through until the image arrives or if the load fails, and
     * the image appears without a transition.
     */
    public void loadTransparentPlaceholder(Context context, ImageView imageView, String url) {
        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {

                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .placeholder(R.color.color_00000000)
                                        .error(R.color.color_00000000)
                                        .centerCrop()
                                        .dontAnimate()
                        )
                        .into(imageView);
            }
        }
    }

    // 使用color值设置占位符
    public void loadColorOrUrl(Context context, ImageView imageView, String url, String color) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only the prefix and length are checked: '#RRGGBB' and '#AARRGGBB' pass, while a shorter
        // value such as '#FFF' or an empty color falls through to random placeholders.
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, and nothing
        // here catches it.
        if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() >= 7) {
            // color是有效的 hex 颜色
            int c = Color.parseColor(color);
            // One drawable serves as both placeholder and error, so a failed load keeps showing
            // the same color.
            ColorDrawable placeholder = new ColorDrawable(c);

            // This branch runs its own canLoad and thread checks. The fallback branch relies on
            // the same checks inside loadWithRandomPlaceholder.
            if (canLoad(context)) {
                WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
                ImageView disableImageView = imageViewWeak.get();
                if (disableImageView != null && Util.isOnMainThread()) {

                    Glide.with(context)
                            .load(url)
                            .apply(
                                    new RequestOptions()
                                            .placeholder(placeholder)
                                            .error(placeholder)
                            )
                            .thumbnail(0.5f)
                            .into(imageView);
                }
            }
        } else {
            // When the color is missing or invalid, the load uses randomly chosen placeholder and
            // error colors instead.
            loadWithRandomPlaceholder(context, imageView, url);
        }
    }


    /**
     * Crops the image to a circle. Placeholder and error are each picked at random, separately,
     * and a half-size thumbnail loads first.
     */
    public void loadCircular(Context context, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {
                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .circleCrop()
                                        .placeholder(pickRandomColor())
                                        .error(pickRandomColor())
                        )
                        .thumbnail(0.5f)
                        .into(imageView);
            }
        }
    }

    /**
     * Takes the caller's placeholder and error resource ids, in that order, with center cropping
     * and no thumbnail.
     */
    public void loadWithResources(Context context, int placeholder, int error, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {
                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholder)
                                        .error(error)
                                        .centerCrop()
                        )
                        .into(imageView);
            }
        }
    }

    /**
     * errorImage comes before placeHolder in the parameter list, the reverse of loadWithResources.
     */
    public void loadPlaceholderTransition(Context context, int errorImage, int placeHolder, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {
                // The model is whatever ApiServiceFactory.createApiService returns for the url,
                // not the url string itself. RESOURCE disk caching stores the decoded, transformed
                // result, and the memory cache stays on.
                Glide.with(context)
                        .load(ApiServiceFactory.createApiService(url))
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeHolder)
                                        .error(errorImage)
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .centerCrop()
                        )
                        .into(imageView);
            }
        }
    }

    //加载圆角矩形图片
    public void loadRoundedCorners(Context context, int errorImage, int placeHolder, int radius, int borderWidth, int borderColor, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {
                // Rounding and the border come from RoundedBitmapTransform, built from radius,
                // borderWidth and borderColor. Unlike loadRoundedCornersTransition, this loads the
                // plain url and keeps Glide's default disk caching.
                RequestOptions options = new RequestOptions()
                        .placeholder(placeHolder)
                        .error(errorImage)
                        .skipMemoryCache(false)
                        .transform(new RoundedBitmapTransform(context, radius, 0, borderWidth, borderColor, 15));
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(imageView);
            }
        }
    }
    
    //加载圆角矩形图片
    public void loadRoundedCornersTransition(Context context, int errorImage, int placeHolder, int radius, int borderWidth, int borderColor, ImageView imageView, String url) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null && Util.isOnMainThread()) {
                // Uses the same rounded transform as loadRoundedCorners. Here the model comes from
                // ApiServiceFactory.createApiService, and the transformed result is cached on
                // disk.
                RequestOptions options = new RequestOptions()
                        .placeholder(placeHolder)
                        .error(errorImage)
                        .skipMemoryCache(false)
                        .transform(new RoundedBitmapTransform(context, radius, 0, borderWidth, borderColor, 15))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .load(ApiServiceFactory
                                .createApiService(url))
                        .apply(options)
                        .into(imageView);
            }
        }
    }

    /**
     * Receives true when Glide delivers the image and false when the load fails.
     */
    public interface LoadCallback {

        void onLoadResult(boolean succeed);
    }

    /**
     * The callback is never invoked when the url is empty, canLoad refuses, or imageView is null,
     * so callers get no result in those cases. Both caches are skipped. callback must be non-null,
     * or the first result throws NullPointerException.
     */
    public void loadWithCallback(Context context, ImageView imageView, String url, final LoadCallback callback) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            // Unlike most loaders here, no Util.isOnMainThread() check applies.
            if (disableImageView != null) {
                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .centerCrop()
                        )
                        .listener(new RequestListener<Drawable>() {
                            //加载失败回调
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves Glide's default failure handling in place
                                // for the target.
                                callback.onLoadResult(false);
                                return false;
                            }

                            // 加载成功回调
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide still set the drawable on imageView
                                // after the callback runs.
                                callback.onLoadResult(true);
                                return false;
                            }
                        })
                        .into(imageView);
            }
        }
    }

    /**
     * Encodes the bitmap to PNG bytes in memory and loads those bytes; PNG is lossless, so the
     * quality value 100 has no effect. The encoding runs before canLoad, so it happens even when
     * the load is refused, and a null bitmap throws NullPointerException here.
     */
    public void loadBitmap(Context context, ImageView imageView,Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null) {
                Glide.with(context)
                        .load(bytes)
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholderColor)
                                        .error(errorColor)
                                        .centerCrop()
                                        .dontAnimate()
                        )
                        .into(imageView);
            }
        }

        // Closing a ByteArrayOutputStream releases nothing, and the IOException is ignored. Glide
        // already holds the byte array.
        try {
            bStream.close();
        } catch (IOException e) {

        }
    }

    /**
     * RoundedCorners takes its radius in pixels. The shared static colors serve as placeholder and
     * error, and this loader runs on any thread.
     */
    public void loadWithRadius(Context context, ImageView imageView, String url, int radius) {

        // 判断是否失败
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null) {

                RoundedCorners roundedCorners = new RoundedCorners(radius);
                Glide.with(context)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholderColor)
                                        .error(errorColor)
                                        .centerCrop()
                                        .transform(roundedCorners)
                        )
                        .into(imageView);
            }
        }
    }

    /**
     * Loads a drawable resource id. Boxing it with Integer.valueOf matches Glide's Integer
     * resource-id overload, and the radius is in pixels.
     */
    public void loadResourceWithRadius(Context context, ImageView imageView, int resId, int radius) {

        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null) {
                RoundedCorners roundedCorners = new RoundedCorners(radius);
                Glide.with(context)
                        .load(Integer.valueOf(resId))
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholderColor)
                                        .error(errorColor)
                                        .centerCrop()
                                        .transform(roundedCorners)
                        )
                        .into(imageView);
            }
        }
    }

    // 加载圆角图片
    public void loadUrlWithRadius(Context context, int errorImage, int placeHolder, ImageView imageView, String url, int radius) {

        // 判断是否失败
        if (canLoad(context)) {

            // Here the url check comes after canLoad and the view check, not first, but an empty
            // url still loads nothing. The model comes from ApiServiceFactory.createApiService,
            // and the radius is in pixels.
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null) {

                if (!TextUtils.isEmpty(url)) {
                    RoundedCorners roundedCorners = new RoundedCorners(radius);
                    Glide.with(context)
                            .load(ApiServiceFactory.createApiService(url))
                            .apply(
                                    new RequestOptions()
                                            .placeholder(placeHolder)
                                            .error(errorImage)
                                            .centerCrop()
                                            .transform(roundedCorners)
                            )
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Loads a drawable resource id with the shared colors, center cropping and no transition
     * animation.
     */
    public void loadResource(Context context, ImageView imageView, int resId) {
        if (canLoad(context)) {
            WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
            ImageView disableImageView = imageViewWeak.get();
            if (disableImageView != null) {
                Glide.with(context)
                        .load(Integer.valueOf(resId))
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeholderColor)
                                        .error(errorColor)
                                        .dontAnimate()
                                        .centerCrop()
                        )
                        .into(imageView);
            }
        }
    }

    /**
     * Returns false, with an info log, for a null context or an Activity that is already
     * destroyed. Any other context, including an Application, passes.
     */
    private boolean canLoad(Context context) {
        if (context == null) {
            Log.i(logTag, "Picture loading failed,context is null");
            return false;
        }

        // Activity.isDestroyed exists only from API 17. On older devices a destroyed Activity is
        // not detected here, and the load goes ahead.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed()) {
                Log.i(logTag, "Picture loading failed,activity is destroyed");
                return false;
            }
        }

        return true;
    }
}
