/*
 * Settings menu built on BaseDialog. setContext calls init, which wires each row, sends login,
 * drafts, materials, rating and the four share buttons to the optional listener, and ends with
 * updatePasswordState. The password row is handled here: it opens a PasswordDialog whose mode
 * depends on whether a password is cached, and refreshes the rows however that dialog ends. All
 * state is read from Hawk on each refresh rather than kept in fields.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

/**
 * 设置菜单：登录、手帐密码、草稿箱、素材管理、评分和分享 App。
 * 需要 Activity 做的事交给 listener，密码弹窗在这里直接打开。
 */
public class SettingDialog extends BaseDialog {
    private Context context;
    private SettingListener listener;
    private TextView loginText;
    private TextView passwordText;

    public SettingDialog setContext(Context context) {
        this.context = context;
        // context is kept for showPasswordDialog, which attaches the password dialog to it.
        init(context);
        return this;
    }

    public SettingDialog setListener(SettingListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_setting;
    }

    @Override
    public void initView() {
        loginText = getContentView().findViewById(R.id.tv_setting_login);
        passwordText = getContentView().findViewById(R.id.tv_setting_password);

        getContentView().findViewById(R.id.iv_dismiss_dialog).setOnClickListener(v -> dismiss());
        loginText.setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            if (listener != null) {
                // Login is left to the host, which can call the public updatePasswordState
                // afterwards to swap the rows.
                listener.onLogin();
            }
        });
        passwordText.setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            showPasswordDialog();
        });
        getContentView().findViewById(R.id.tv_setting_draft).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            if (listener != null) {
                listener.onOpenDrafts();
            }
        });
        getContentView().findViewById(R.id.tv_setting_material).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            if (listener != null) {
                listener.onOpenMaterials();
            }
        });
        getContentView().findViewById(R.id.tv_setting_rate).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            if (listener != null) {
                listener.onRateApp();
            }
        });
        // 分享按钮：微信、朋友圈、QQ（onShareQq）、QQ空间（onShareQzone），目标平台由 listener 决定
        getContentView().findViewById(R.id.tv_share_wechat).setOnClickListener(v -> {
            // The share buttons play no click sound, unlike the rows above.
            if (listener != null) {
                listener.onShareWechat();
            }
        });
        getContentView().findViewById(R.id.tv_share_circle).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareMoments();
            }
        });
        getContentView().findViewById(R.id.tv_share_qq).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareQq();
            }
        });
        getContentView().findViewById(R.id.tv_share_qq_zone).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareQzone();
            }
        });

        updatePasswordState();
    }

    /**
     * 按登录状态和是否已设密码刷新"登录"和"手帐密码"两行。
     */
    public void updatePasswordState() {
        // A missing key counts as logged out, so with nothing stored the login row shows and the
        // password row is hidden.
        boolean isLogin = Hawk.get("user_is_login", false);
        loginText.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        passwordText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // Example: a logged-in user with a non-empty passwd sees only the password row, labelled
        // as a change.
        passwordText.setText(hasPassword() ? "修改手帐密码" : "设置手帐密码");
    }

    private boolean hasPassword() {
        UserBean userBean = Hawk.get("user_info_bean");
        // A null user or an empty passwd means no password is set.
        return userBean != null && !TextUtils.isEmpty(userBean.getPasswd());
    }

    private void showPasswordDialog() {
        new PasswordDialog().setContext(context)
                .setType(hasPassword() ? PasswordDialog.TYPE_MODIFY : PasswordDialog.TYPE_SET)
                .setCallback(new PasswordDialog.PasswordCallback() {
                    @Override
                    public void onSuccess() {
                        // Both outcomes refresh the rows from the cache.
                        updatePasswordState();
                    }

                    @Override
                    public void onCancel() {
                        updatePasswordState();
                    }
                })
                .show();
    }

    public interface SettingListener {
        void onLogin();

        void onRateApp();

        void onShareWechat();

        void onShareQq();

        void onShareMoments();

        void onShareQzone();

        void onOpenDrafts();

        void onOpenMaterials();
    }
}
