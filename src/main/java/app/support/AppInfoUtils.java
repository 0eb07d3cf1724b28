/*
 * Everything is read through AppContextHolder's context, which must be set first. Version data
 * come from the app's own PackageInfo. Dates use one pattern both to format today and to parse
 * text back, so getCurrentTime's output is accepted by getWeekDay.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppContextHolder;
import app.util.DateUtils;

/**
 * Version of the app, drawables by name and the date texts of the "done" dialog.
 */
public class AppInfoUtils {

    private static final String DATE_PATTERN = "yyyy年M月d日";

    private static PackageInfo packageInfo() {
        Context context = AppContextHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this branch is not expected; it is
            // rethrown unchecked so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    /**
     * 按名字找 drawable(如 "edit_mood_1"),找不到返回 0
     */
    public static int getResourceId(String name) {
        Context context = AppContextHolder.getContext();
        // getIdentifier returns 0 for an unknown name, so callers must check for 0 before using
        // the id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 今天,如 "2024年7月4日"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * "2024年7月4日" 是星期几
     */
    public static String getWeekDay(String date) {
        try {
            // Parses with the same pattern, then hands the time in milliseconds to DateUtils; text
            // that does not match gives "" instead.
            return DateUtils.getWeekDay(new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    public static boolean isInteger(String text) {
        // Accepts an optional minus sign followed by digits of any length: "12" and "-3" pass,
        // while "+3", "1.0" and "" do not. A match may still be too large for an int.
        return text != null && text.matches("-?\\d+");
    }
}
