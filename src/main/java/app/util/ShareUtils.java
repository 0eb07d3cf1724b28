/*
 * Shares a web link, a remote image or a bitmap to one of four platforms, picked by an int
 * constant, through ShareAction. Each method first returns early on empty input, then builds one
 * media object, then runs one switch whose cases differ only in the SHARE_MEDIA value. An unknown
 * type builds the media but shares nothing. The listener goes straight to setCallback, so it is
 * not called after an early return or for an unknown type.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valmevik.library_common.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {
    /**
     * 分享到QQ
     */
    public final static int SHARE_QQ = 0x101;
    /**
     * 分享到QQ空间
     */
    public final static int SHARE_QZONE = 0x102;
    /**
     * 分享到微信
     */
    public final static int SHARE_WEIXIN = 0x103;
    /**
     * 分享到微信朋友圈
     */
    public final static int SHARE_WEIXIN_CIRCLE = 0x104;

    /**
     * 分享页面
     *
     * @param activity    activity
     * @param shareType   分享类型
     * @param shareTitle  分享的标题
     * @param description 分享的描述
     * @param coverUrl    分享的封面
     * @param pageUrl     分享的页面链接
     * @param listener    UMShareListener
     */
    public static void shareWebPage(Activity activity,
                                    int shareType,
                                    String shareTitle,
                                    String description,
                                    String coverUrl,
                                    String pageUrl,
                                    UMShareListener listener) {
        // A missing link ends the call. The thumbnail and text fallbacks below apply only when a
        // link exists.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        UMImage image;
        // With no cover URL, the bundled share icon resource becomes the thumbnail.
        if (TextUtils.isEmpty(coverUrl)) {
            image = new UMImage(activity, R.drawable.common_icon_share);
        } else {
            image = new UMImage(activity, coverUrl);
        }
        // An empty title or description is replaced by the defaults declared below, so the payload
        // never carries blank text.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = DEFAULT_TITLE;
        }
        if (TextUtils.isEmpty(description)) {
            description = DEFAULT_DESCRIPTION;
        }
        // Title, thumbnail and description all travel on one UMWeb; the switch only chooses where
        // it goes.
        UMWeb web = new UMWeb(pageUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(image);  //缩略图 --> 可用多种方式
        web.setDescription(description);//描述

        // Each case builds a fresh ShareAction bound to this activity, and share() starts the
        // platform flow whose result reaches the listener.
        switch (shareType) {
            case SHARE_QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                        .setCallback(listener).share();
                break;
            case SHARE_QZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(web)
                        .setCallback(listener).share();
                break;
            case SHARE_WEIXIN:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(listener).share();
                break;
            case SHARE_WEIXIN_CIRCLE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(listener).share();
                break;
            default:
                break;
        }

    }

    /**
     * Fallback texts that shareWebPage uses when the caller's title or description is empty.
     */
    public final static String DEFAULT_TITLE = "我的念念手帐本";
    public final static String DEFAULT_DESCRIPTION = "一起聊聊手帐，度过幸福的时光。手帐&写作，将我们连接起来~";

    /**
     * 分享图片链接
     *
     * @param activity  activity
     * @param shareType 分享类型
     * @param imageUrl  图片链接
     * @param listener  UMShareListener
     */
    public static void shareImageUrl(Activity activity, int shareType,
                                     String imageUrl, UMShareListener listener) {
        // Unlike shareWebPage, there is no fallback here: an empty URL shares nothing.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        UMImage image = new UMImage(activity, imageUrl);
        switch (shareType) {
            case SHARE_QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(image)
                        .setCallback(listener).share();
                break;
            case SHARE_QZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(image)
                        .setCallback(listener).share();
                break;
            case SHARE_WEIXIN:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                        .setCallback(listener).share();
                break;
            case SHARE_WEIXIN_CIRCLE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image)
                        .setCallback(listener).share();
                break;
            default:
                break;
        }
    }

    /**
     * 分享的是bitmap
     *
     * @param activity  activity
     * @param shareType 分享类型
     * @param bitmap    bitmap
     * @param listener  UMShareListener
     */
    public static void shareBitmap(Activity activity, int shareType, Bitmap bitmap, UMShareListener listener) {
        // Same as shareBitmapWithMask without a mask.
        shareBitmapWithMask(activity, shareType, bitmap, false, listener);
    }

    /**
     * 分享的是bitmap
     *
     * @param activity  activity
     * @param shareType 分享类型
     * @param bitmap    bitmap
     * @param addMask   添加水印
     * @param listener  UMShareListener
     */
    public static void shareBitmapWithMask(Activity activity, int shareType,
                                           Bitmap bitmap, boolean addMask, UMShareListener listener) {
        // A null bitmap returns before the mask resource is decoded.
        if (bitmap == null) {
            return;
        }
        UMImage image;
        if (addMask) {
            // The mask resource is decoded on every masked share and combined with the source by
            // BitmapUtils.applyMask. The combined result is shared, not the input bitmap.
            Bitmap maskBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_mask);
            image = new UMImage(activity, BitmapUtils.applyMask(bitmap, maskBitmap));
        } else {
            image = new UMImage(activity, bitmap);
        }
        switch (shareType) {
            case SHARE_QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(image)
                        .setCallback(listener).share();
                break;
            case SHARE_QZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(image)
                        .setCallback(listener).share();
                break;
            case SHARE_WEIXIN:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                        .setCallback(listener).share();
                break;
            case SHARE_WEIXIN_CIRCLE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image)
                        .setCallback(listener).share();
                break;
            default:
                break;
        }
    }
}
