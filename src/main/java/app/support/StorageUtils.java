/*
 * Resolves the app root (the external app files dir, or the internal files dir when there is none)
 * and builds named subfolders under it, creating them on demand. The copy and write helpers create
 * missing parent folders and turn IOExceptions into false. Several methods simply delegate to
 * another one under a second name. Images are saved to the system gallery through MediaStore.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.valmevik.module_main.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.util.AppContextHolder;
import app.util.BitmapUtils;

/**
 * The app's folders (fonts, drafts, templates, temp, avatars …) under its files dir, and the
 * file operations done on them.
 */
public class StorageUtils {

    public static String getRootDir() {
        Context context = AppContextHolder.getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead and the root can differ between runs.
        return (root != null ? root : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * 根目录下的子目录(如 "/font"),不存在就建
     */
    public static String getSubDir(String subDir) {
        // subDir is appended as text, so it must start with "/"; for example, "/font" gives
        // <root>/font.
        File dir = new File(getRootDir() + subDir);
        if (!dir.exists()) {
            // The path is returned whether or not mkdirs succeeded.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDirPath(String subDir) {
        return getSubDir(subDir);
    }

    public static String getFontDir() {
        return getSubDir("/font");
    }

    /**
     * 字体目录,末尾带 "/",后面直接接字体文件名
     */
    public static String getFontDir(String fontName) {
        return getFontDir() + "/";
    }

    public static String getAvatarDir() {
        return getSubDir("/avatar");
    }

    public static String getCompressThumbDir() {
        return getSubDir("/cache/compress");
    }

    public static String getFileName(String path) {
        // With no slash the index is -1 + 1 = 0, so the whole string is returned; "a/b/c.ttf"
        // gives "c.ttf" and a trailing slash gives "".
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameFromPath(String path) {
        return getFileName(path);
    }

    /**
     * 扩展名,带点(".ttf");没有时返回 ""
     */
    public static String getFileExtension(String fileName) {
        // Uses the last dot anywhere in the text, so "x.tar.gz" gives ".gz"; null gives "".
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    public static String stripExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        // Counterpart of getFileExtension: "font.ttf" gives "font", a name with no dot comes back
        // unchanged, and null stays null.
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static String removeExtension(String fileName) {
        return stripExtension(fileName);
    }

    public static boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // An existing target is overwritten; a missing source or an unwritable target makes
            // the method return false.
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把 from 目录里的内容复制到 to 目录里
     */
    public static boolean copyDirContents(String from, String to) {
        File[] children = new File(from).listFiles();
        // listFiles returns null when from is not a readable directory, and then nothing is
        // created at to.
        if (children == null) {
            return false;
        }
        new File(to).mkdirs();
        boolean ok = true;
        for (File child : children) {
            String target = to + "/" + child.getName();
            // The &= keeps the loop going past a failure, so the remaining entries are still
            // copied, and the result is false if any file or subfolder failed.
            ok &= child.isDirectory() ? copyDirContents(child.getAbsolutePath(), target)
                    : copyFile(child.getAbsolutePath(), target);
        }
        return ok;
    }

    public static boolean copyDir(String from, String to) {
        return copyDirContents(from, to);
    }

    public static boolean writeStringToPath(String content, String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Always writes UTF-8 and replaces any existing content of the file.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeToFile(String content, File file) {
        return writeStringToPath(content, file.getAbsolutePath());
    }

    /**
     * 存到系统相册
     */
    public static String saveImage(Activity activity, Bitmap bitmap) {
        // insertImage returns the new image's content URI as text, or null when the insert fails;
        // the title includes the current time in milliseconds.
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "shouzhang_" + System.currentTimeMillis(), null);
    }

    public static String saveImageWithMask(Activity activity, Bitmap bitmap, boolean addMask) {
        if (addMask) {
            // The mask is decoded again on every call and combined with the bitmap by
            // BitmapUtils.applyMask before saving; without addMask the bitmap is saved as given.
            Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_mask);
            bitmap = BitmapUtils.applyMask(bitmap, mask);
        }
        return saveImage(activity, bitmap);
    }
}
