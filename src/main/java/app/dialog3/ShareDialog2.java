/*
 * Presents a share sheet with four target buttons and a preview image taken from a ShareInfoBean.
 * Each button plays the click sound and forwards the tap to the matching ShareCallback method,
 * leaving the actual sharing to the caller. Context and share info arrive through withShareInfo
 * before init. initView loads the preview with Glide from shareInfo, so the bean must be set first
 * and must not be null.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import app.util.ClickUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShareInfoBean;

public class ShareDialog2 extends BaseDialog {

    private LinearLayout qqButton;
    private LinearLayout zoneButton;
    private LinearLayout wechatButton;
    private LinearLayout circleButton;
    private ImageView shareImage;

    private Context context;
    /**
     * Only getShareDialogImg is read here, for the preview image.
     */
    private ShareInfoBean shareInfo;

    /**
     * Optional; if no callback is set, a tap only plays the sound.
     */
    private ShareCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_activity_share;
    }

    @Override
    public void initView() {

        shareImage = getContentView().findViewById(R.id.iv_show_img);
        qqButton = getContentView().findViewById(R.id.ll_share_qq);
        zoneButton = getContentView().findViewById(R.id.ll_share_zone);
        wechatButton = getContentView().findViewById(R.id.ll_share_wechat);
        circleButton = getContentView().findViewById(R.id.ll_share_circle);

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four buttons plays the click sound and only then calls its callback
                // method; none of them dismisses the dialog.
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playClickSound();
                if (callback != null) {
                    callback.onQqClick();
                }
            }
        });

        zoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playClickSound();
                if (callback != null) {
                    callback.onZoneClick();
                }
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playClickSound();
                if (callback != null) {
                    callback.onWechatClick();
                }
            }
        });

        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playClickSound();
                if (callback != null) {
                    callback.onCircleClick();
                }
            }
        });

        // The same placeholder drawable covers both the loading and the failed state, so the
        // preview area is never left blank.
        Glide.with(context)
                .load(shareInfo.getShareDialogImg())
                .apply(new RequestOptions()
                        .error(R.drawable.main_web_share_placeholder)
                        .placeholder(R.drawable.main_web_share_placeholder))
                .into(shareImage);

    }

    /**
     * 设置页面数据
     */
    public ShareDialog2 withShareInfo(Context context, ShareInfoBean shareInfo) {
        // The fields are assigned before init(context) because initView reads both; returns this
        // for chaining with setCallback.
        this.context = context;
        this.shareInfo = shareInfo;
        init(context);
        return this;
    }

    public ShareDialog2 setCallback(ShareCallback cb) {
        callback = cb;
        return this;
    }

    /**
     * One method per share button. The dialog neither dismisses itself nor shares anything, so
     * implementations decide both.
     */
    public interface ShareCallback {
        /**
         * QQ点击回调
         */
        void onQqClick();

        /**
         * QQ空间点击回调
         */
        void onZoneClick();

        /**
         * 微信点击回调
         */
        void onWechatClick();

        /**
         * 朋友圈点击回调
         */
        void onCircleClick();

    }

}
