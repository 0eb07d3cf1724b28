/*
 * Shows short custom toasts at the top of the screen through one shared instance. A message equal
 * to the previous one is dropped if it comes within 2000 ms. The timing and the last message are
 * static, so this throttle holds across all callers.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.library_common.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * 注意，toast避免一直显示
 */
public class ToastUtils {
    public static ToastUtils sInstance;
    public Toast toast;
    public static String sLastMessage = "";
    /**
     * 两次提示的默认间隔
     */
    private static final int DURATION = 2000;

    public static long sLastTime = 0;

    /**
     * Example: "A" at 0 ms shows, "A" at 1500 ms is dropped, "A" at 2500 ms shows, and "B" at 100
     * ms shows at once. Once any toast has shown, message must not be null, because equals is
     * called on it.
     */
    public static void show(final String message) {
        long currentTimeMillis = System.currentTimeMillis();
        if (sLastTime != 0) {
            long deltaT = Math.abs(currentTimeMillis - sLastTime);
            if (deltaT < DURATION && message.equals(sLastMessage)) {
                return;
            }
        }

        // On the first call the constructor already displays the message, so the display call that
        // follows sees the same message within the interval and returns.
        ToastUtils toastUtils = getInstance(AppContextHolder.getContext(), message);
        toastUtils.display(AppContextHolder.getContext(), message);
    }

    public static ToastUtils getInstance(final Context context, final String message) {
        if (sInstance == null) {
            synchronized (ToastUtils.class) {
                if (sInstance == null) {
                    sInstance = new ToastUtils(context, message);
                }
            }
        }
        return sInstance;
    }


    public ToastUtils(final Context context, final String message) {
        display(context, message);
    }

    @SuppressLint("ShowToast")
    private void display(final Context context, final String message) {
        long currentTimeMillis = System.currentTimeMillis();

        //这次消息与上次消息的间隔
        if (sLastTime != 0) {
            long deltaT = Math.abs(currentTimeMillis - sLastTime);
            //如果在间隔范围内,并且内容一致,则不去再显示新的toast消息
            if (deltaT < DURATION && message.equals(sLastMessage)) {
                return;
            } else {
                // A different message cancels the toast still on screen, so toasts do not queue
                // up.
                if (toast != null) {
                    toast.cancel();
                }
            }
        }

        sLastTime = System.currentTimeMillis();
        sLastMessage = message;
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        TextView textView = view.findViewById(R.id.tv_content);
        textView.setText(message);
        toast.setView(view);
        // Top gravity with a 10 dp vertical offset.
        toast.setGravity(Gravity.TOP, 0, QMUIDisplayHelper.dpToPx(10));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
