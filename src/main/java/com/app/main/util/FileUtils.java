/*
 * Reads text files as UTF-8, checks whether paths exist, deletes files or whole directory trees,
 * and resizes bitmaps to exact sizes.
 */
package com.app.main.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reading, checking and deleting local files.
 */
public class FileUtils {

    /**
     * 读出整个文本文件;读不到返回 null
     */
    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so only directories recurse; children are
        // deleted first because a directory that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result covers only this file: if a child fails to delete, its directory stays and
        // this returns false.
        return file.delete();
    }

    /**
     * 把图片缩放到给定的宽高
     */
    public static Bitmap clipBitmap(Bitmap bitmap, int width, int height) {
        // Returns the same instance when no resize is needed or a size is not positive, so the
        // caller cannot assume it gets a new bitmap.
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
