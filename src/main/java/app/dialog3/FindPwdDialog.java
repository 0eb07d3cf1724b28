/*
 * Resets the account password through phone verification. The user enters an 11-digit phone number
 * and asks the server to send a code. The code the server returns is kept, and a 60-second
 * countdown runs on the send button. Confirming checks the phone, code and a 4-character password,
 * then shows a spinning loader while the reset request runs. On success, the password from the
 * server's reply is written into the UserBean cached in Hawk, the dialog closes, and the listener
 * is notified. attachContext stores the context and runs init before the dialog is used.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import app.dialog2.BaseDialog;
import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.common.util.AnimationUtils2;
import app.util.ToastUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MailBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.VerificationBean;

import java.util.HashMap;

public class FindPwdDialog extends BaseDialog {
    /**
     * Called once after a successful reset, right after the dialog is dismissed; onSuccess calls
     * it directly, so set it with setListener first.
     */
    public OnPwdChangedListener listener;

    public String verificationCode;
    /**
     * Code string from the loginCode reply; it stays null until a send request succeeds with a
     * non-null body.
     */
    public String serverCode;
    public String password;

    public ImageView dismissImage;
    public EditText phoneInput;
    public EditText verificationInput;
    public TextView verificationButton;
    public EditText passwordInput;
    public RelativeLayout confirmLayout;
    public ImageView loadingImage;
    public TextView confirmText;
    public TextView findByMailText;
    public String phone;
    public RotateAnimation rotateAnimation;
    public Context context;
    public UserBean userBean;
    public CountDownTimer countDownTimer;

    @Override
    public void initView() {
        dismissImage = getContentView().findViewById(R.id.iv_dismiss_dialog);
        phoneInput = getContentView().findViewById(R.id.et_phone_input);
        verificationInput = getContentView().findViewById(R.id.et_verification_input);
        verificationButton = getContentView().findViewById(R.id.tv_get_verification);
        passwordInput = getContentView().findViewById(R.id.et_pwd_input);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        loadingImage = getContentView().findViewById(R.id.iv_confirm_loading);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        findByMailText = getContentView().findViewById(R.id.tv_find_pwd_by_mail);
        findByMailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Cached profile read once when views are set up; its id is sent with the reset, and its
        // password is updated in place on success.
        userBean = Hawk.get("user_info_bean");

        rotateAnimation = AnimationUtils2.createRotateAnimation();
        // 60000 ms total with 1000 ms ticks, so the button counts down from about 59s; onFinish
        // puts back a resend label and re-enables the button.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division drops the remainder: for example, l = 42300 gives 42.
                String btnText = l / 1000 + "s后重试";
                verificationButton.setText(btnText);
            }

            @Override
            public void onFinish() {
                verificationButton.setText("重新发送");
                verificationButton.setEnabled(true);
            }
        };


        dismissImage.setOnClickListener(v -> {
            SoundPlayer.getInstance().playSound(2);
            dismiss();
        });

        // The phone length is the only check before sending. The button stays disabled until the
        // countdown ends or resetVerifyButton runs.
        verificationButton.setOnClickListener(v -> {
            phone = phoneInput.getText().toString().trim();
            if (phone.length() == 11) {
                countDownTimer.start();
                verificationButton.setEnabled(false);
                verificationInput.requestFocus();
                requestVerificationCode();
            } else {
                ToastUtils.show("请输入正确的手机号");
            }
        });

        // All inputs are read again on each tap, so edits made after requesting a code are used.
        // Each failed check shows a toast and returns before any request is sent.
        confirmLayout.setOnClickListener(v -> {
            phone = phoneInput.getText().toString().trim();
            verificationCode = verificationInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();

            if (phone.length() != 11) {
                ToastUtils.show("手机号格式错误");
                return;
            }
            if (verificationCode.length() != 6 && !verificationCode.equals(serverCode)) {
                ToastUtils.show("验证码格式错误");
                return;
            }
            if (password.length() != 4) {
                ToastUtils.show("密码格式错误");
                return;
            }

            // The loader disables confirmLayout, so a second tap cannot resend the reset while the
            // first is pending.
            setLoading(true);
            submitPasswordChange();
        });

        findByMailText.setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            dismiss();
        });
    }

    /**
     * Runs when sending a code fails. Cancelling the timer first stops a later onFinish from
     * overwriting the restored label. It also clears any loading state on the confirm button.
     */
    public void resetVerifyButton() {
        countDownTimer.cancel();
        setLoading(false);
        verificationButton.setText("发送验证码");
        verificationButton.setEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_find_pwd;
    }

    /**
     * Swaps the confirm label for a spinning image and disables the button while true; false
     * reverses both and stops the animation.
     */
    private void setLoading(boolean isLoading) {
        confirmText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingImage.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(!isLoading);

        if (isLoading) {
            loadingImage.startAnimation(rotateAnimation);
        } else {
            loadingImage.clearAnimation();
        }
    }


    /**
     * Sends id, phone, code and passwd. The params map goes to the JsonCallback constructor, not
     * the request builder, so how it is attached is decided there. Both callbacks check isShowing,
     * so a dialog closed mid-request is left untouched.
     */
    private void submitPasswordChange() {
        HashMap params = new HashMap<>();
        params.put("id", userBean.getId());
        params.put("phone", phone);
        params.put("code", verificationCode);
        params.put("passwd", password);

        com.lzy.okgo.OkGo.<MailBean>post("https://api.service.example/user/phone")
                .execute(new app.network.JsonCallback<MailBean>(params, MailBean.class) {
                    @Override
                    public void onError(Response<MailBean> response) {
                        super.onError(response);
                        if (isShowing()) {
                            setLoading(false);
                        }
                    }

                    @Override
                    public void onSuccess(Response<MailBean> response) {
                        super.onSuccess(response);
                        if (isShowing()) {
                            // The password cached in Hawk comes from the server's reply body, not
                            // from the typed text.
                            userBean.setPasswd(response.body().getPasswd());
                            Hawk.put("user_info_bean", userBean);
                            ToastUtils.show("密码修改成功");
                            dismiss();
                            listener.onPwdChanged();
                        }
                    }
                });
    }

    /**
     * Tagged with this dialog, which OkGo can use to cancel the request by tag; the caller has
     * already started the countdown.
     */
    private void requestVerificationCode() {
        HashMap params = new HashMap<>();
        params.put("phone", phone);

        com.lzy.okgo.OkGo.<VerificationBean>post("https://api.service.example/user/loginCode")
                .tag(this)
                .execute(new app.network.JsonCallback<VerificationBean>(params, VerificationBean.class) {
                    @Override
                    public void onError(Response<VerificationBean> response) {
                        super.onError(response);
                        if (isShowing()) {
                            ToastUtils.show("发送失败");
                            resetVerifyButton();
                        }
                    }

                    @Override
                    public void onSuccess(Response<VerificationBean> response) {
                        super.onSuccess(response);
                        if (isShowing()) {
                            // A missing body counts as a failure: the button resets, and no
                            // success toast or serverCode is set.
                            if (response == null || response.body() == null) {
                                resetVerifyButton();
                            } else {
                                ToastUtils.show("发送成功");
                                serverCode = response.body().getCode();
                            }
                        }
                    }
                });
    }

    public FindPwdDialog setListener(OnPwdChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets the context before init so setup code can use it; returns this for chaining with
     * setListener.
     */
    public FindPwdDialog attachContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public interface OnPwdChangedListener {
        void onPwdChanged();
    }
}
