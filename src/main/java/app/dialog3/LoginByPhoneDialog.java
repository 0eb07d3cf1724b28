/*
 * Collects a phone number and a verification code, and hands both to LoginCallback instead of
 * contacting a server itself. setContext stores the context used to open the agreement pages and
 * passes it to init. A listener must be set before the user taps, because sendCode and login are
 * called on it without a check. Tapping the code button starts a 60-second countdown that keeps
 * the button disabled. Tapping login swaps the label for a spinning icon until the host calls
 * hideLoading or resetCode.
 */
package app.dialog3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.WebActivity;

/**
 * 手机号登录
 *
 */
public class LoginByPhoneDialog extends BaseDialog {

    private ImageView dismissView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeView;
    private RelativeLayout loginLayout;
    private TextView loginText;
    private ImageView loadingView;
    private TextView noteView;
    private RotateAnimation loadingAnimation;
    private CountDownTimer countDownTimer;

    private Context context;
    private String phone;
    private String inputCode;
    /**
     * Filled from outside through setExpectedCode and read only by the login tap's code check.
     */
    private String expectedCode;


    /**
     * Both click handlers call this without a null check, so it has to be set before the dialog
     * can be used.
     */
    private LoginCallback listener;
    public interface LoginCallback {
        void sendCode(String phone);
        void login(String nickName, String type,String phone, String code);
    }

    public LoginByPhoneDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public void setExpectedCode(String code) {
        this.expectedCode = code;
    }

    public LoginByPhoneDialog setListener(LoginCallback listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_login_by_phone;
    }

    @Override
    public void initView() {
        dismissView = getContentView().findViewById(R.id.iv_dismiss_dialog);
        phoneInput = getContentView().findViewById(R.id.et_phone_input);
        codeInput = getContentView().findViewById(R.id.et_verification_input);
        codeView = getContentView().findViewById(R.id.tv_get_verification);
        loginLayout = getContentView().findViewById(R.id.rl_login);
        loginText = getContentView().findViewById(R.id.tv_login);
        loadingView = getContentView().findViewById(R.id.iv_login_loading);
        noteView = getContentView().findViewById(R.id.tv_note);

        // Shared by setLoading: it makes one full turn about the view's own centre per second and
        // repeats until clearAnimation is called.
        loadingAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF
                , 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(linearInterpolator);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);

        // Runs 60000 ms with a tick every 1000 ms. The integer division truncates, so 59400 ms
        // remaining shows as 59 followed by the retry suffix.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String tv = millisUntilFinished / 1000 + "s后重试";
                codeView.setText(tv);
            }

            @Override
            public void onFinish() {
                // Only the timer's natural end re-enables the button here; resetCode does the same
                // after cancelling the timer.
                codeView.setText("重新发送");
                codeView.setEnabled(true);
            }
        };


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String text = "登录注册即表示同意念念手帐的《用户协议》和《隐私政策》";
        ssb.append(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both spans start WebActivity through the context saved in setContext, passing
                // the page title and url as extras.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://api.diary-app.example/user_agreement");
                context.startActivity(intent);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://api.diary-app.example/privacy");
                context.startActivity(intent);
            }
        };

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#E8857C"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#E8857C"));

        // Offsets count characters of text. The first 《 is at 14 and its 》 at 19, so 14 to 20 (end
        // exclusive) covers the first bracketed title, and 21 to 27 covers the second. Any edit to
        // the sentence must move these numbers.
        ssb.setSpan(clickableSpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpan2, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan2, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        noteView.setMovementMethod(LinkMovementMethod.getInstance());

        noteView.setText(ssb);
        // Fully transparent, so no highlight box flashes behind a link when it is tapped.
        noteView.setHighlightColor(Color.parseColor("#00000000"));

        dismissView.setOnClickListener(view -> {
            SoundPlayer.getInstance().playSound(2);
            dismiss();
        });

        codeView.setOnClickListener(view -> {
            // Only the length is checked: any trimmed input of 11 characters passes. The countdown
            // starts before sendCode is called.
            phone = phoneInput.getText().toString().trim();
            if (phone.length() == 11) {
                countDownTimer.start();
                codeView.setEnabled(false);
                listener.sendCode(phone);
                phoneInput.requestFocus();
            } else {
                ToastUtils.show("请输入正确的手机号");
            }
        });

        loginLayout.setOnClickListener(view -> {
            // Both fields are read again on every tap, so edits made after the code was sent are
            // the ones used.
            phone = phoneInput.getText().toString().trim();
            inputCode = codeInput.getText().toString().trim();
            if (phone.length() != 11) {
                ToastUtils.show("请输入正确的手机号");
                return;
            }
            if (inputCode.length() != 6 && !inputCode.equals(expectedCode)) {
                ToastUtils.show("请输入正确的验证码");
                return;
            }
            // The nickname comes from Hawk storage, with a fixed default when none is stored. The
            // login type passed is always phone.
            listener.login(Hawk.get("user_temp_nickname","念念"),"phone",phone,inputCode);
            // Loading is switched on after login is called and stays on until the host calls
            // hideLoading or resetCode.
            setLoading(true);
        });
    }

    /**
     * Returns the dialog to its state before sending: it stops the spinner, cancels a running
     * countdown so onFinish never fires, and re-enables the code button with its initial text.
     */
    public void resetCode() {
        setLoading(false);
        countDownTimer.cancel();
        codeView.setText("发送验证码");
        codeView.setEnabled(true);
    }

    public void hideLoading() {
        setLoading(false);
    }

    /**
     * Swaps the login label for the spinner and disables the login area while loading, which
     * blocks repeated login taps.
     */
    private void setLoading(boolean isLoading) {
        loginText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        loginLayout.setEnabled(!isLoading);
        if (isLoading) {
            loadingView.startAnimation(loadingAnimation);
        } else {
            loadingView.clearAnimation();
        }
    }

}
