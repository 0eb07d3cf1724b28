/*
 * Static Android helpers that read this app's own version, check strings and colors, launch
 * external apps or store pages through view intents, hide the soft keyboard, test the top task's
 * activity, and turn views or image files into bitmaps. The methods do not depend on each other,
 * except that decodeBitmapFile uses isBlank. Several of them catch failures and report them as a
 * false, -1, empty or null return instead of throwing.
 */
package app.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

import java.util.List;

public class AndroidUtils {

    /**
     * Looks up this app's own PackageInfo with flags 0 and returns its versionCode, or -1 when the
     * package name cannot be found.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            // 获取packagemanager的实例
            synchronized (context) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * Uses the same lookup as getVersionCode but returns versionName, or the empty default when
     * the lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // 获取packagemanager的实例
            synchronized (context) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Returns true for null, for empty, or when every char passes Character.isWhitespace. For
     * example, " \t" is blank and " a " is not.
     */
    public static boolean isBlank(String str) {
        if (str == null) return true;
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * The number is appended raw to the URI query. True means only that the start call did not
     * throw; any exception, such as having no handler installed, gives false.
     */
    public static boolean openQQChat(String qq) {
        String url = "mqqwpa://im/chat?chat_type=wpa&version=1&uin=" + qq;//uin是发送过去的qq号码
        try {
            com.blankj.utilcode.util.ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The key is appended at the end of an already percent-encoded url parameter, so the caller
     * must pass a value that is safe inside that encoded string.
     */
    public static boolean openQQQrPage(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True at or below DENSITY_HIGH (240 dpi). For example, a 320 dpi screen returns false.
     */
    public static boolean isLowDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return true;
        }
        return false;
    }


    /**
     * Alpha is dropped, and each channel is padded to two upper-case hex digits. For example,
     * 0xFF0A0B0C gives red 10, which becomes "a", then "0a", and the result is "#0A0B0C".
     */
    public static String colorToHex(int color) {
        StringBuffer sb = new StringBuffer();
        String R = Integer.toHexString(Color.red(color));
        String G = Integer.toHexString(Color.green(color));
        String B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R.toUpperCase());
        sb.append(G.toUpperCase());
        sb.append(B.toUpperCase());
        return sb.toString();
    }

    /**
     * Accepts only exactly 11 chars, each an ISO digit 0-9, with no prefix check. "12345678901"
     * passes, and "+12345678901" fails on length.
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (phone.length() == 11) {
            for (int i = 0; i < 11; i++) {
                boolean isNumber = PhoneNumberUtils.isISODigit(phone.charAt(i));
                if (!isNumber) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static void hideSoftKeyboard(View dialogContentEdtTxt) {
        try {
            // Needs the view's window token, so the view should be attached. Any exception is
            // printed and logged under the tag "showSoftKeyboard".
            InputMethodManager imm = (InputMethodManager) dialogContentEdtTxt.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(dialogContentEdtTxt.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("showSoftKeyboard", e.getMessage());
        }
    }

    // 判断栈顶Activity的类名是否包含指定名称
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isTopActivity(Context context, String shortClassName) {
        // Returns false early for a null context or an empty name, so the system service is never
        // asked in those cases.
        if (context == null || TextUtils.isEmpty(shortClassName)) {
            return false;
        }
        boolean isTopActivity = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested. Its top activity's short class name is
        // substring-matched, so ".ui.MainActivity" matches "Main".
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if (taskInfo.topActivity.getShortClassName().contains(shortClassName)) {
                isTopActivity = true;
                break;
            }
        }
        return isTopActivity;
    }

    public static void rateApp(Activity context) {
        Log.e("手机品牌", Build.BRAND);

        switch (Build.BRAND) {
            case "samsung":
                openSamsungStore(context, "cn.valmevik.welogo");
                break;
            default:
                try {
                    Uri uri = Uri.parse("market://details?id=cn.valmevik.welogo");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    public static boolean openSamsungStore(Context context, String packageName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets this start from a non-Activity context. Returns true only when
        // startActivity did not throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }



    public static boolean isExternalStorageMounted() {
        // True only for exactly MEDIA_MOUNTED, so a read-only mount (MEDIA_MOUNTED_READ_ONLY)
        // returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取Bitmap
     */
    public static Bitmap getBitmapFromUri(Uri imageUri, Context mContext) {
        try {
            // Decodes the whole image at full resolution through the content resolver. Any
            // failure, such as a bad URI or missing read access, yields null.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 截图指定的view
     */
    public static Bitmap captureView(View view) {
        /**
         * 获取bitmap
         */
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        /**
         * 把view画到bitmap上
         */
        view.draw(new Canvas(bitmap));


        //新建一个 Canvas,加载上面创建的 Bitmap
        Canvas canvas = new Canvas(bitmap);
        //使用画笔设置透明底色
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        //将创建的Bitmap 画出
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The bitmap is sized from the view's laid-out width and height, so the view must already
        // be laid out; a zero width or height makes createBitmap throw IllegalArgumentException.
        return bitmap;
    }

    /**
     * 截图指定的view
     */
    public static Bitmap captureViewWithHeight(View view, int height) {
        /**
         * 获取bitmap
         */
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
        // Width comes from the measured width and height from the caller. Alpha lets any area the
        // view does not paint stay transparent: a height larger than the view leaves a transparent
        // strip, and a smaller one crops the bottom.
        bitmap.setHasAlpha(true);
        /**
         * 把view画到bitmap上
         */
        view.draw(new Canvas(bitmap));

        return bitmap;
    }

    /**
     * 截屏整个 ScrollView
     * 带有背景
     * */
    public static Bitmap captureScrollView(ScrollView mScrollView) {
        // Sums the children's heights to get the full scrollable content height, rather than the
        // visible ScrollView height.
        int h = 0;
        Bitmap bitmap = null;
        int childCount = mScrollView.getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            h += mScrollView.getChildAt(idx).getHeight();
            // Each child's background is replaced with a fixed light color so the capture has an
            // opaque background. The change is not undone, so it stays visible on screen
            // afterwards.
            mScrollView.getChildAt(idx).setBackgroundColor(Color.parseColor("#F5F7F8"));
        }

        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        // Drawing the ScrollView into a bitmap as tall as its content captures all of the content,
        // not just the scrolled window.
        mScrollView.draw(new Canvas(bitmap));
        return bitmap;
    }


    /**
     * 以RGB_565解码图片文件，路径为空时返回null
     */
    public static Bitmap decodeBitmapFile(String pathName) {
        if (AndroidUtils.isBlank(pathName)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight in options and
        // returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. A 1000x1000 image
        // therefore takes about 2 MB instead of 4 MB. The call returns null if the file cannot be
        // decoded.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }


}
