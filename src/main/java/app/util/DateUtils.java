/*
 * Converts between date text and epoch milliseconds with Chinese-locale formatters, and names the
 * weekday of an instant; toMillis and getDayLabel only forward.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the journal pages.
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 按 pattern 解析;解析不了返回 0
     */
    public static long parseMillis(String time, String pattern) {
        try {
            // A new formatter is built on every call, so nothing is shared between threads; a null
            // time or null pattern ends in the NullPointerException branch and gives 0.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long toMillis(String time, String pattern) {
        return parseMillis(time, pattern);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getWeekDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in the default time zone, so
        // subtracting 1 indexes the Sunday-first array at 0 to 6.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getDayLabel(long millis) {
        return getWeekDay(millis);
    }
}
