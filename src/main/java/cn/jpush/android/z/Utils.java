/*
 * Collects unrelated static helpers: great-circle distance between coordinates, dp-to-px
 * conversion and margin setting for views, joining strings, turning a JSON array into a string
 * list, reading and closing streams, and a per-thread cache of date formatters. setViewMargin
 * calls dp2px when its values are in dp, and readBytes closes its buffer with closeQuietly. The
 * formatter cache works like the one in DateUtils of the same package but keeps its own map and
 * lock, so the same pattern gets different instances from each class.
 */
package cn.jpush.android.z;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.helper.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class Utils {
    /**
     * Great-circle (haversine) distance in metres. Arguments are in degrees, longitude before
     * latitude for each point.
     */
    public static double getDistance(double longitude1, double latitude1,
                                  double longitude2, double latitude2) {
        double a, b, R;
        R = 6378137; // 地球半径
        // Latitudes are converted to radians for the cosines; a is the latitude difference and b
        // the longitude difference, both in radians.
        latitude1 = latitude1 * Math.PI / 180.0;
        latitude2 = latitude2 * Math.PI / 180.0;
        a = latitude1 - latitude2;
        b = (longitude1 - longitude2) * Math.PI / 180.0;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        // Haversine step: h = sin²(a/2) + cos φ1·cos φ2·sin²(b/2), then d = 2R·asin(√h). Two
        // points on the equator one degree of longitude apart give b ≈ 0.017453, h ≈ 0.0000761 and
        // d ≈ 111319 m.
        d = 2
                * R
                * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(latitude1)
                * Math.cos(latitude2) * sb2 * sb2));

        // The long division drops the fraction, so the result is whole metres. For example, d =
        // 1234.56789 gives 12345679 / 10000 = 1234.
        return Math.round(d * 10000)/10000L;
    }

    /**
     * Converts dp to px. A null context returns dp unchanged. The cast truncates: 10 dp at density
     * 2.625 gives 26.25, stored as 26.
     */
    public static int dp2px(Context context, int dp) {
        if (context == null) {
            return dp;
        }

        // applyDimension returns dp multiplied by the display density as a float, before the cast.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());

        return px;
    }


    /**
     * 给view 设置margin
     */
    public static ViewGroup.LayoutParams setViewMargin(Context context, View view, boolean dpis, int left, int top, int right, int bottom) {
        // Replaces the view's params with margin-capable ones when needed. A null view or context,
        // or any failure, returns null and leaves the margins unset.
        if (view == null || context == null) {
            return null;
        }


        try {
            ViewGroup.LayoutParams lp;
            lp = view.getLayoutParams();
            //不是MarginLayoutParams的话则重新创建一个
            ViewGroup.MarginLayoutParams vglp;
            // Existing margin params are changed in place; other params are copied into a new
            // MarginLayoutParams, which keeps their width and height.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                vglp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                vglp = new ViewGroup.MarginLayoutParams(lp);
            }
            // When dpis is true the four values are taken as dp and converted to px. Otherwise
            // they are applied as px.
            if (dpis)//dp值
            {
                // Each side is converted and truncated on its own, so 5 dp at density 2.625 gives
                // 13.
                left = dp2px(context, left);
                right = dp2px(context, right);
                top = dp2px(context, top);
                bottom = dp2px(context, bottom);
            }
            vglp.setMargins(left, top, right, bottom);
            // Setting the params again makes the view request a new layout with the new margins.
            view.setLayoutParams(vglp);
            return vglp;
        } catch (Throwable e) {
            Logger.w("Utils", "[setViewMargin] failed. err: " + e.getMessage());
            return null;
        }
    }

    /**
     * Only the last character is trimmed, so the delimiter must be exactly one character. An empty
     * collection gives "".
     */
    public static String join(Collection<String> collection, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (String item : collection) {
            // Every item gets a trailing delimiter and the last one is removed after the loop:
            // ["a", "b"] with "," builds "a,b," and returns "a,b".
            sb.append(item).append(delimiter);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 取得SimpleDateFormat
     */
    public static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> formatters = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();
    /**
     * Guards the creation of formatter entries in this class's map only.
     */
    public final static Object lock = new Object();

    /**
     * Same per-thread, per-pattern formatter cache as in DateUtils, with its own map and lock.
     */
    public static SimpleDateFormat getDateFormat(String pattern) {
        // Reads without the lock first; the lock is taken only when the pattern has no ThreadLocal
        // yet, and the second lookup inside it stops racing callers from storing two.
        ThreadLocal<SimpleDateFormat> threadLocal = formatters.get(pattern);
        if (null == threadLocal) {
            synchronized (lock) {
                threadLocal = formatters.get(pattern);
                if (null == threadLocal) {
                    threadLocal = new Utils.DateFormatThreadLocal(pattern);
                    formatters.put(pattern, threadLocal);
                }
            }
        }

        // Returns the calling thread's own instance, created by initialValue on that thread's
        // first get.
        return threadLocal.get();
    }

    /**
     * ThreadLocal whose initial value is a SimpleDateFormat for the stored pattern with
     * Locale.ENGLISH.
     */
    public static class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {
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
     * json array 转为 string list
     */
    public static ArrayList<String> toStringList(JSONArray jsonArray){
        // Never returns null. Empty strings are skipped. optString turns non-string elements into
        // their text form.
        ArrayList<String> list = new ArrayList<>();
        // A null or empty array returns the new empty list, so callers can add to the result.
        if(jsonArray == null || jsonArray.length() == 0){
            return  list;
        }

        for(int i = 0 ;i < jsonArray.length();i++){
            String str = jsonArray.optString(i);
            if(!TextUtils.isEmpty(str)){
                list.add(str);
            }
        }

        return list;
    }


    /**
     * 安静的关闭流
     */
    public static void closeQuietly(Closeable target) {
        // A null target is ignored. Close errors are printed and swallowed.
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * 读取流中可用的数据
     */
    public static byte[] readAvailable(InputStream inputStream) throws IOException {
        // Sizes the array from available() and issues a single read, so the result holds at most
        // that estimate rather than the whole stream.
        if (inputStream == null) {
            throw new IOException("InputStream is null");
        }

        // available() may be 0, which gives an empty array.
        byte[] sourceBytes = new byte[inputStream.available()];
        inputStream.read(sourceBytes);

        return sourceBytes;
    }

    /**
     * 读取流中的数据
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // Reads to end of stream in 1 KB chunks. The input stream is left open; the caller owns
        // it.
        if (inputStream == null) {
            throw new IOException("InputStream is null");
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at the end of the stream, and len can be smaller than the
            // buffer, so each pass copies only len bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            // toByteArray copies the collected bytes before the finally block runs.
            return outputStream.toByteArray();
        } finally {
            closeQuietly(outputStream);
        }
    }

}
