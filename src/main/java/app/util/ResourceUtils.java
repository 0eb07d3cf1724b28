/*
 * Reads strings, colours and drawable ids through the context from AppContextHolder, so callers
 * need no Context of their own.
 */
package app.util;

import androidx.core.content.ContextCompat;

/**
 * Resources of the app, read through the application context.
 */
public class ResourceUtils {

    public static String getString(int id) {
        return AppContextHolder.getContext().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AppContextHolder.getContext(), id);
    }

    /**
     * 按名字找 drawable,找不到返回 0
     */
    public static int getDrawableId(String name) {
        // Searches the drawable type in this app's package by name; check for the 0 result before
        // using the value as a resource id.
        return AppContextHolder.getContext().getResources()
                .getIdentifier(name, "drawable", AppContextHolder.getContext().getPackageName());
    }
}
