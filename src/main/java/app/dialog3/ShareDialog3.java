/*
 * Shows four share targets and forwards each tap to an optional ShareListener after a click sound;
 * the dialog shares nothing itself and stays open after a tap. withContext runs the base setup and
 * turns on closing by an outside touch. setListener may be called before or after withContext,
 * since the handlers read the field only when tapped.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.util.ClickUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;

public class ShareDialog3 extends BaseDialog {

    private ImageView qqButton;
    private ImageView wechatButton;
    private ImageView qqZoneButton;
    private ImageView circleButton;

    /**
     * May stay null; every handler checks it, so taps without a listener only play the sound.
     */
    private ShareListener listener;
    private Context context;

    public ShareDialog3 withContext(Context context) {
        this.context = context;
        init(context);
        // The only dialog in this package that calls setCanceledOnTouchOutside(true) during
        // setup.
        setCanceledOnTouchOutside(true);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_share;
    }

    @Override
    public void initView() {
        // This class has no close button, so the outside touch enabled in withContext is the
        // dismissal it sets up.
        qqButton = getContentView().findViewById(R.id.iv_share_qq);
        wechatButton = getContentView().findViewById(R.id.iv_share_wechat);
        qqZoneButton = getContentView().findViewById(R.id.iv_share_qq_zone);
        circleButton = getContentView().findViewById(R.id.iv_share_circle);

        //分享到qq
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler runs the same three steps in order: handleClick on the tapped view,
                // the click sound, then its listener method.
                ClickUtils.handleClick(v);
                SoundPlayer.getInstance().playClickSound();
                if (listener != null) {
                    listener.onQq();
                }
            }
        });

        //分享到微信
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.handleClick(v);
                SoundPlayer.getInstance().playClickSound();
                if (listener != null) {
                    listener.onWechat();
                }
            }
        });

        //分享QQ空间
        qqZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.handleClick(v);
                SoundPlayer.getInstance().playClickSound();
                if (listener != null) {
                    listener.onQqZone();
                }
            }
        });

        //朋友圈分享
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.handleClick(v);
                SoundPlayer.getInstance().playClickSound();
                if (listener != null) {
                    listener.onCircle();
                }
            }
        });

    }

    public ShareDialog3 setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * One method per target, each without arguments; the receiver decides what content to share
     * and whether to close the dialog.
     */
    public interface ShareListener {
        void onQq();

        void onWechat();

        void onQqZone();

        void onCircle();
    }

}
