/*
 * Offers phone, WeChat and QQ login and passes the chosen method to LoginTypeListener, while
 * marking the method used last time. initView reads the stored last-login type before wiring the
 * buttons, so the mark reflects storage as it was when the view was built. Each choice plays a
 * click sound and logs an event. It then calls the listener only when the network is available;
 * otherwise it shows a toast and the dialog stays open. The dialog never dismisses itself after a
 * choice.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.ClickUtils;
import app.util.EventUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;

/**
 * 登录
 */
public class LoginDialog extends BaseDialog {

    private Context context;
    private ImageView dismissView;
    private LinearLayout phoneLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout wechatLoginLayout;
    private ImageView qqFlag;
    private ImageView wechatFlag;
    private ImageView phoneFlag;

    /**
     * Read from Hawk with 0 as the default. 0, or any value other than 1 to 3, matches no case, so
     * no mark is shown.
     */
    private int lastLoginType;

    /**
     * Called without a null check, so it must be set before any login option is tapped.
     */
    private LoginTypeListener listener;

    public LoginDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public LoginDialog setListener(LoginTypeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_login;
    }

    @Override
    public void initView() {

        dismissView = getContentView().findViewById(R.id.iv_dismiss_dialog);
        phoneLoginLayout = getContentView().findViewById(R.id.ll_phone_login);
        wechatLoginLayout = getContentView().findViewById(R.id.ll_wechat_login);
        qqLoginLayout = getContentView().findViewById(R.id.ll_qq_login);
        phoneFlag = getContentView().findViewById(R.id.iv_phone_flag);
        wechatFlag = getContentView().findViewById(R.id.iv_wechat_flag);
        qqFlag = getContentView().findViewById(R.id.iv_qq_flag);
        lastLoginType = Hawk.get("user_last_login", 0);
        showLastLoginFlag();
        dismissView.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playSound(2);
            dismiss();
        });
        phoneLoginLayout.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playClickSound();
            EventUtils.trackEvent("home_login_phone");
            // The network check comes after the event is tracked, so the tap is recorded even when
            // offline.
            if (NetworkUtils.isNetworkAvailable()) {
                listener.onPhoneLogin();
            } else {
                ToastUtils.show("请检查网络设置～");
            }
        });
        wechatLoginLayout.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playClickSound();
            EventUtils.trackEvent("home_login_wechat");
            if (NetworkUtils.isNetworkAvailable()) {
                listener.onWechatLogin();
            } else {
                ToastUtils.show("请检查网络设置～");
            }
        });
        qqLoginLayout.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playClickSound();
            EventUtils.trackEvent("home_login_qq");
            if (NetworkUtils.isNetworkAvailable()) {
                listener.onQqLogin();
            } else {
                ToastUtils.show("请检查网络设置～");
            }
        });

    }

    // 1: QQ, 2: WeChat, 3: phone
    private void showLastLoginFlag() {
        // Only makes a mark visible and never hides one; each mark's starting visibility comes
        // from the layout.
        switch (lastLoginType) {
            case 3:
                phoneFlag.setVisibility(View.VISIBLE);
                break;
            case 2:
                wechatFlag.setVisibility(View.VISIBLE);
                break;
            case 1:
                qqFlag.setVisibility(View.VISIBLE);
                break;
        }
    }

    public interface LoginTypeListener {
        void onWechatLogin();

        void onQqLogin();

        void onPhoneLogin();
    }

}
