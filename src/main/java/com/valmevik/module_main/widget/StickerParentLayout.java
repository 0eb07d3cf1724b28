/*
 * Renders the view into an ARGB bitmap cut to a maximum height, writes it as a PNG file and can
 * then pass the file to DensityUtils.scanFile. exportImage runs capture and then write, and
 * swallows any exception, so callers get no sign of failure.
 */
package com.valmevik.module_main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.display.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StickerParentLayout extends FrameLayout {

    public StickerParentLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerParentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerParentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The white background is drawn into each capture, so exported images have an opaque
        // backdrop.
        setBackgroundColor(Color.WHITE);
    }

    @SuppressLint("WrongThread")
    private void writeBitmap(@NonNull File dist, @NonNull Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(dist);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Recycled even when writing failed, so the bitmap must not be used after this call.
        bitmap.recycle();
    }

    private Bitmap captureBitmap(int maxHeight) {
        int saveWidth = getWidth();
        // A 1200 px tall view with maxHeight 800 gives an 800 px bitmap holding the top of the
        // view. The view must already be laid out: a zero width makes createBitmap throw, which
        // exportImage swallows.
        int saveHeight = Math.min(getHeight(), maxHeight);
        Bitmap b = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        b.setHasAlpha(true);
        draw(c);
        return b;
    }

    public void exportImage(File outputPath, int maxHeight, boolean syncFolder) {
        try {
            Bitmap b = captureBitmap(maxHeight);
            writeBitmap(outputPath, b);
            if (syncFolder)
                DensityUtils.scanFile(getContext(), outputPath);
        } catch (Exception ignore) {
        }
    }
}
