/*
 * Groups small Activity helpers: checking and requesting the storage and camera permissions,
 * opening this app's system details page, launching two messaging apps by package name or custom
 * URI, and rounding a spacing value to one decimal.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

/**
 * Permissions, the app's settings page, and opening WeChat / a QQ group.
 */
public class PermissionUtils {

    /**
     * Sent with the permission request, so the activity's result callback can match the answer by
     * this code.
     */
    public static final int REQUEST_CODE = 100;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CODE);
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void openWechat(Context context, String json) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // The package manager returns no launch intent when the hard-coded package is not
        // installed, so a toast is shown instead of launching.
        if (intent == null) {
            ToastUtils.show("还木有安装微信哟～");
            return;
        }
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void joinQqGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("还木有安装QQ哟～");
        }
    }

    /**
     * 间距保留一位小数
     */
    public static float roundSpacing(float value) {
        // Rounds half-up using the float's shortest decimal text, so 1.25f becomes 1.3 and 1.24f
        // becomes 1.2.
        return new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
