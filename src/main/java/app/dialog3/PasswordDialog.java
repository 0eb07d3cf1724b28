/*
 * Runs a password prompt in one of three modes (set, modify, verify) around a PasswordView. The
 * view is preloaded with the password stored through Hawk under "user_info_bean". The view reports
 * back through OnResultListener: a match dismisses the dialog and reports success. In set or
 * modify mode, a non-matching entry is saved as the new stored password. A forgot-password link
 * opens MailPasswordDialog, whose sent password replaces the one the view checks against. Callers
 * chain setContext before setType, because setType touches views bound in initView.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import app.util.ClickUtils;
import app.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.widget.PasswordView;

public class PasswordDialog extends BaseDialog {

    private Context context;
    private TextView titleView;
    private ImageView dismissIcon;
    private PasswordView passwordView;
    private TextView forgetPwdView;

    /**
     * Optional; every call site checks it for null.
     */
    private PasswordCallback callback;
    private MailPasswordDialog subDialog;

    /**
     * Holds one of the TYPE_ constants. It stays 0 if setType is never called; then onFailure
     * still saves the password but shows no toast.
     */
    private int type;

    public static final int TYPE_SET = 1;
    public static final int TYPE_MODIFY = 2;
    public static final int TYPE_VERIFY = 3;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_password;
    }

    @Override
    public void initView() {
        dismissIcon = getContentView().findViewById(R.id.iv_dismiss_dialog);
        titleView = getContentView().findViewById(R.id.tv_title);
        passwordView = getContentView().findViewById(R.id.view_password);
        forgetPwdView = getContentView().findViewById(R.id.tv_forget_pwd);
        forgetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        //关闭对话框
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().playSound(2);
                PasswordDialog.this.dismiss();
            }
        });
        // The view compares entries against this value. With no stored user, the view keeps
        // whatever expected password it had.
        UserBean userInfoBean = Hawk.get("user_info_bean");
        if (userInfoBean != null) {
            passwordView.setPwd(userInfoBean.getPasswd());
        }
        passwordView.setOnSuccessListener(new PasswordView.OnResultListener() {
            @Override
            public void onPasswordMatched() {
                PasswordDialog.this.dismiss();
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailure(String password) {
                // In verify mode a wrong entry is ignored and the dialog stays open for another
                // try.
                if (type == TYPE_VERIFY) {
                    return;
                }
                UserBean userInfoBean = Hawk.get("user_info_bean");
                if (userInfoBean != null) {
                    // In set or modify mode the entry becomes the new password. The bean is
                    // updated and written back under the same key before success is reported.
                    userInfoBean.setPasswd(password);
                    Hawk.put("user_info_bean", userInfoBean);
                    if (callback != null) callback.onSuccess();
                    if (type == TYPE_SET) {
                        ToastUtils.show("设置密码成功");
                    } else if (type == TYPE_MODIFY) {
                        ToastUtils.show("修改密码成功");
                    }
                    PasswordDialog.this.dismiss();
                } else {
                    // Without a stored user there is nothing to update, so the caller gets
                    // onCancel and the dialog stays open.
                    if (callback != null) callback.onCancel();
                }
            }

            @Override
            public void onSuccess() {
                // The view's onSuccess event reaches the caller as onCancel.
                if (callback != null) callback.onCancel();
            }
        });
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playClickSound();
                // A new MailPasswordDialog is created on every tap and kept in subDialog.
                subDialog = new MailPasswordDialog()
                        .setContext(context)
                        .setListener(new MailPasswordDialog.PasswordListener() {
                            @Override
                            public void onPasswordSent(String pwd) {
                                // Replacing the expected password lets the user enter the one just
                                // sent.
                                passwordView.setPwd(pwd);
                            }
                        });
                subDialog.show();
            }
        });
    }

    /**
     * 给对话框传递上下文
     *
     * @param context 上下文
     * @return this
     */
    public PasswordDialog setContext(Context context) {
        this.context = context;
        init(context); // 初始化父类的必要参数
        return this;
    }

    public PasswordDialog setType(int type) {
        this.type = type;
        // passwordView and titleView are assigned only in initView, so this must run after the
        // views are bound, that is, after setContext. A type outside the three constants leaves
        // the title unchanged.
        passwordView.setType(type);
        switch (type) {
            case TYPE_SET:
                titleView.setText("设置密码");
                break;
            case TYPE_MODIFY:
                titleView.setText("修改密码");
                break;
            case TYPE_VERIFY:
                titleView.setText("密码");
                break;
        }
        return this;
    }

    public PasswordDialog setCallback(PasswordCallback cb) {
        callback = cb;
        return this;
    }

    public interface PasswordCallback {
        /**
         * 成功之回调
         */
        void onSuccess();

        /**
         * 失败之回调
         */
        void onCancel();
    }

}
