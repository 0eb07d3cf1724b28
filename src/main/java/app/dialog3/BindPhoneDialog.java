/*
 * Collects a phone number and verification code for binding a phone. The get-code button checks
 * for an 11-character number, starts a 60-second resend countdown and asks the listener to send a
 * code; the bind button checks both fields, hands them to the listener and switches to a spinning
 * loading state. Results come back through the public methods: hideLoading ends the loading state,
 * resetGetCodeButton also cancels the countdown and re-enables the code button, and setVerifyCode
 * stores a code used by the bind check. The views, countdown and animation are all created in
 * initView, so these methods need it to have run first.
 */
package app.dialog3;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;

public class BindPhoneDialog extends BaseDialog {

    private ImageView closeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private RelativeLayout bindLayout;
    private TextView bindText;
    private ImageView loadingIcon;

    private Context context;
    private CountDownTimer countDownTimer;
    private String phone;
    /**
     * Set only through setVerifyCode and null until then.
     */
    private String verifyCode;
    /**
     * Trimmed code text, reread on each bind tap.
     */
    private String inputCode;

    private BindPhoneListener listener;
    private RotateAnimation rotateAnimation;

    public BindPhoneDialog withContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_bind_phone;
    }

    @Override
    public void initView() {
        closeButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        phoneInput = getContentView().findViewById(R.id.et_phone_input);
        codeInput = getContentView().findViewById(R.id.et_verification_input);
        getCodeButton = getContentView().findViewById(R.id.tv_get_verification);
        bindLayout = getContentView().findViewById(R.id.rl_bind);
        bindText = getContentView().findViewById(R.id.tv_bind);
        loadingIcon = getContentView().findViewById(R.id.iv_bind_loading);

        // Pivoting at 0.5 of the view's own width and height spins the loading icon about its
        // centre; the linear interpolator, 1000 ms duration and infinite repeat give a steady one
        // turn per second until clearAnimation stops it.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);


        // Counts down 60 s in 1 s steps; onTick receives the remaining milliseconds and l / 1000
        // truncates, e.g. 59400 ms shows 59. The timer is built once and reused for every start.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                getCodeButton.setText((l / 1000) + "s后重试");
            }

            @Override
            public void onFinish() {
                // Besides resetGetCodeButton, this is the only place that re-enables the code
                // button.
                getCodeButton.setText("重新发送");
                getCodeButton.setEnabled(true);
            }
        };
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is trimmed and checked only by length, with no digit check: exactly
                // 11 characters passes, while e.g. a 10-character entry shows the toast and starts
                // nothing.
                phone = phoneInput.getText().toString().trim();
                if (phone.length() == 11) {
                    // The timer starts and the button is disabled before the listener is called,
                    // so a second tap cannot request another code until the countdown ends or
                    // resetGetCodeButton runs.
                    countDownTimer.start();
                    getCodeButton.setEnabled(false);
                    listener.onGetCode(phone);
                    phoneInput.requestFocus();
                } else {
                    ToastUtils.show("请输入正确的手机号");
                }
            }
        });
        bindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = phoneInput.getText().toString().trim();
                inputCode = codeInput.getText().toString().trim();

                if (phone.length() != 11) {
                    ToastUtils.show("请输入正确的手机号");
                } else if (inputCode.length() != 6 && !inputCode.equals(verifyCode)) {
                    ToastUtils.show("请输入正确的验证码");
                } else {
                    // Loading disables the bind area, so further taps are ignored until
                    // hideLoading or resetGetCodeButton clears it.
                    listener.onBind("phone", phone, inputCode);
                    setLoading(true);
                }
            }
        });
    }

    /**
     * Clears loading, then cancels the countdown so a later onFinish cannot overwrite the label,
     * and restores the initial send text.
     */
    public void resetGetCodeButton() {
        setLoading(false);
        countDownTimer.cancel();
        getCodeButton.setText("发送验证码");
        getCodeButton.setEnabled(true);
    }

    public void hideLoading() {
        setLoading(false);
    }

    /**
     * Swaps the bind label for the spinner and disables the bind area while loading;
     * clearAnimation stops the infinite spin when loading ends.
     */
    private void setLoading(boolean loading) {
        bindText.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingIcon.setVisibility(loading ? View.VISIBLE : View.GONE);
        bindLayout.setEnabled(!loading);
        if (loading) {
            loadingIcon.startAnimation(rotateAnimation);
        } else {
            loadingIcon.clearAnimation();
        }
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public BindPhoneDialog setListener(BindPhoneListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onGetCode receives the trimmed 11-character number; onBind receives the literal type
     * "phone", that number and the trimmed code.
     */
    public interface BindPhoneListener {
        void onGetCode(String phone);

        void onBind(String type, String phone, String verifyCode);
    }
}
