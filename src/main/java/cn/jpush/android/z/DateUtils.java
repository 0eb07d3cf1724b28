/*
 * Caches one SimpleDateFormat per pattern and per thread, and checks dates: parseTime takes its
 * formatter from getDateFormat, while isSameDay builds two default-locale formatters on every
 * call. The formatters map and the lock are public static, so every caller in the process shares
 * them. Each pattern gets one ThreadLocal, created lazily under the lock, and each thread gets its
 * own instance on its first get.
 */
package cn.jpush.android.z;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-pattern cache of date formatters. Each thread gets its own SimpleDateFormat instance because
 * one instance keeps mutable state while formatting and parsing.
 */
public class DateUtils {
    /**
     * 取得SimpleDateFormat
     */
    public static ConcurrentHashMap<String,ThreadLocal<SimpleDateFormat>> formatters = new ConcurrentHashMap<String,ThreadLocal<SimpleDateFormat>>();
    /**
     * Guards only the creation of new map entries; reads for patterns already stored do not take
     * it.
     */
    public final static Object lock = new Object();

    /**
     * The second lookup under the lock makes racing first calls store only one ThreadLocal per
     * pattern. The returned formatter belongs to the calling thread and must not be handed to
     * other threads.
     */
    public static SimpleDateFormat getDateFormat(String pattern) {
        // Lock-free fast path: after the first call for a pattern, later calls only read the map.
        ThreadLocal<SimpleDateFormat> threadLocal = formatters.get(pattern);
        if (null == threadLocal) {
            synchronized (lock) {
                threadLocal = formatters.get(pattern);
                if (null == threadLocal) {
                    threadLocal = new DateFormatThreadLocal(pattern);
                    formatters.put(pattern, threadLocal);
                }
            }
        }

        // The first get on each thread calls initialValue and creates that thread's formatter;
        // later gets return the same instance.
        return threadLocal.get();
    }

    /**
     * Formatters use Locale.ENGLISH, so month and day names do not follow the device language.
     */
    public static class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {
        /**
         * Set at construction; every formatter this ThreadLocal creates uses this pattern.
         */
        public String pattern;

        public DateFormatThreadLocal(String pattern) {
            this.pattern = pattern;
        }

        public SimpleDateFormat newDateFormat() {
            return new SimpleDateFormat(pattern, Locale.ENGLISH);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return this.newDateFormat();
        }
    }

    /**
     * 判断是否在同一天
     * @return true 是同一天
     * false 不是同一天
     */
    public static boolean isSameDay(long startTime,long endTime){
        // Both times are epoch milliseconds compared in the default time zone. The format and
        // parse round trip drops milliseconds. Any exception yields false.
        boolean sameDay=false;
        try {
            Calendar sd = Calendar.getInstance();
            Calendar ed=Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // Boxing lets DateFormat.format(Object) take the value as a Number of milliseconds.
            Long time1=startTime;
            Long time2=endTime;
            String ctime1 = formatter.format(time1);
            String ctime2 = formatter2.format(time2);
            Date sdate=formatter.parse(ctime1);
            Date ssdate=formatter2.parse(ctime2);

            sd.setTime(sdate);
            ed.setTime(ssdate);

            // Era, year and day-of-year together name one calendar day, so 23:59 and 00:01 of the
            // next day give false.
            if (sd.get(Calendar.ERA) == ed.get(Calendar.ERA) && sd.get(Calendar.YEAR) == ed.get(Calendar.YEAR) && sd.get(Calendar.DAY_OF_YEAR) == ed.get(Calendar.DAY_OF_YEAR))
            {
                sameDay=true;
            }else{
                sameDay=false;
            }

        } catch (Throwable e) {
        }
        return sameDay;
    }

    /**
     * 解析时间
     */
    public static long parseTime(String time){
        // Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds. Null,
        // empty or unparseable text returns -1.
        if(!TextUtils.isEmpty(time)){
            try {
                // The cached formatter uses Locale.ENGLISH and the default time zone; parse reads
                // from the start of the text and may stop before the end, so characters after the
                // seconds are ignored.
                Date date = getDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
                return date.getTime();

            } catch (ParseException e) {
                return -1;
            }
        }
        return -1;
    }
}
