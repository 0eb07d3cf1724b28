/*
 * Loads the bitmap for a BrushWrap through Glide and hands it back through OnLoadListener. A
 * Builder collects the wrap, a local flag and the listener, and build() fixes them into a task.
 * load() then reads the wrap's url either as a file path or through
 * ApiServiceFactory.createApiService, stores the decoded bitmap on that same wrap, and reports
 * success or failure. The listener receives the very instance passed to the builder, now carrying
 * its bitmap.
 */
package com.valmevik.module_main.widget.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.support.ApiServiceFactory;

import com.valmevik.module_common.base.BaseApplication;
import com.valmevik.module_main.bean.BrushWrap;

import java.io.File;

public class BitmapLoadTask
{
    private BitmapLoadTask(BrushWrap brushWrap, boolean isLocal, OnLoadListener loadListener) {
        mBrushWrap = brushWrap;
        this.isLocal = isLocal;
        this.loadListener = loadListener;
    }

    /**
     * Each setter returns the builder so calls can chain; fields left unset stay null or false,
     * and build() passes them on without checks.
     */
    public static class Builder {
        public BrushWrap mBrushWrap;
        public boolean isLocal = false;
        public OnLoadListener listener;

        public Builder setBrushWrap(BrushWrap brushWrap) {
            mBrushWrap = brushWrap;
            return this;
        }

        public Builder setLocal(boolean local) {
            isLocal = local;
            return this;
        }

        public Builder setOnLoadListener(OnLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public BitmapLoadTask build() {
            return new BitmapLoadTask(mBrushWrap, isLocal, listener);
        }
    }

    public BrushWrap mBrushWrap;
    public OnLoadListener loadListener;
    public boolean isLocal = false;

    /**
     * mBrushWrap must be set before this is called, because its url is read at once. Glide is
     * bound to the application context, so the request is not tied to any activity's lifecycle,
     * and both callbacks come later, not during this call.
     */
    public void load() {
        if(isLocal) {
            Glide.with(BaseApplication.appContext)
                    .asBitmap()
                    .load(new File(mBrushWrap.url))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap is written onto the wrap before the listener runs, so
                            // onSuccess can read it from its argument.
                            mBrushWrap.bitmap = resource;
                            if(loadListener != null)
                                loadListener.onSuccess(mBrushWrap);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Failure leaves the wrap's bitmap as it was; with a null listener the
                            // outcome is simply dropped.
                            if(loadListener != null)
                                loadListener.onFail();
                        }
                    });
        } else {
            // Remote branch: the url is passed to ApiServiceFactory.createApiService, and whatever
            // that returns becomes Glide's model; the callbacks do the same as in the local
            // branch.
            Glide.with(BaseApplication.appContext)
                    .asBitmap()
                    .load(ApiServiceFactory.createApiService(mBrushWrap.url))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mBrushWrap.bitmap = resource;
                            if(loadListener != null)
                                loadListener.onSuccess(mBrushWrap);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if(loadListener != null)
                                loadListener.onFail();
                        }
                    });
        }
    }

    public static interface OnLoadListener {
        void onSuccess(BrushWrap brushWrap);
        void onFail();
    }
}
