/*
 * Static pass-through to Hawk: every method reads or writes the same key space, so a value put
 * here is visible to direct Hawk callers such as ObsConfig and JsonCallback. The typed getters
 * only cast the stored value, and get without a default gives null for a missing key.
 */
package app.prefs;

import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * Preferences of the app, kept in the Hawk store so the same keys can be read and written
 * through either.
 */
public class SpUtils {

    public static void put(String key, Object value) {
        Hawk.put(key, value);
    }

    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    /**
     * The stored value is unboxed into a boolean, so a key holding a non-Boolean value fails the
     * cast.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> T getObject(String key) {
        return Hawk.get(key);
    }

    public static <T> List<T> getList(String key, List<T> defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> void putList(String key, List<T> list) {
        Hawk.put(key, list);
    }
}
