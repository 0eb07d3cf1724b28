/*
 * Shows a completion message after an upload and forwards save and share taps to ShareListener.
 * Every button plays a sound, and every button except close logs its own event name, before
 * notifying the listener, which may be null. Only close dismisses the dialog; saving or sharing
 * leaves it open so several targets can be used in turn. setIndex fills the message from the
 * nickname of the user stored in Hawk, and it needs initView to have bound the views first.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ClickUtils;
import app.util.EventUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

/**
 * 上传成功弹窗
 *
 */
public class UploadSuccessDialog extends BaseDialog {

    private Context context;
    private ImageView dismissView;
    private TextView successNoteView;
    private ImageView saveView;
    private ImageView wechatView;
    private ImageView qqZoneView;
    private ImageView circleView;
    private ImageView qqView;

    /**
     * Loaded from Hawk in initView and used only by setIndex.
     */
    private UserBean user;

    /**
     * Optional; every handler checks it for null before calling it.
     */
    private ShareListener listener;
    public interface ShareListener {
        void onClose();
        void onWechatShare();
        void onCircleShare();
        void onSave();
        void onZoneShare();
        void onQqShare();
    }

    public UploadSuccessDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public UploadSuccessDialog setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_dialog_upload_success;
    }

    @Override
    public void initView() {
        dismissView = getContentView().findViewById(R.id.iv_dismiss_dialog);
        successNoteView = getContentView().findViewById(R.id.tv_success_note);
        saveView = getContentView().findViewById(R.id.iv_save_img);
        qqView = getContentView().findViewById(R.id.iv_share_by_qq);
        wechatView = getContentView().findViewById(R.id.iv_share_by_wechat);
        qqZoneView = getContentView().findViewById(R.id.iv_share_by_qq_zone);
        circleView = getContentView().findViewById(R.id.iv_share_by_circle);
        user = Hawk.get("user_info_bean");
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playSound(2);
                if (listener != null) {
                    listener.onClose();
                }
                // onClose is called before dismiss, so the owner is notified while the dialog is
                // still showing.
                dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();
                EventUtils.trackEvent("complete_storage_picture");
                if (listener != null) {
                    // No dismiss follows, so the dialog stays open after a save.
                    listener.onSave();
                }
            }
        });

        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();
                EventUtils.trackEvent("complete_share_qq");
                if (listener != null) {
                    // Sharing, like saving, leaves the dialog open for the next choice.
                    listener.onQqShare();
                }
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();
                EventUtils.trackEvent("complete_share_wechat");
                if (listener != null) {
                    listener.onWechatShare();
                }
            }
        });

        qqZoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();
                EventUtils.trackEvent("complete_share_zoom");
                if (listener != null) {
                    listener.onZoneShare();
                }
            }
        });

        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();
                EventUtils.trackEvent("complete_share_circle");
                if (listener != null) {
                    listener.onCircleShare();
                }
            }
        });
    }

    public UploadSuccessDialog setIndex(int index) {
        // Both checks make this a silent no-op when it is called before initView or when no user
        // is stored; the note then keeps its layout text.
        if (successNoteView != null && user != null) {
            // For example, index 3 gives the nickname followed by 的第3手帐已完成.
            String successNote = user.getNickname() + "的第" + index + "手帐已完成";
            successNoteView.setText(successNote);
        }
        // Returns this so it can be chained after setContext and setListener.
        return this;
    }
}
