/*
 * Lets the stored user ask for their password by email, and offers a switch to phone recovery.
 * initView loads the user from Hawk once. Confirm checks the typed address against emailRegex,
 * shows a spinner, and posts the address to a mail endpoint keyed by the user's id. When a
 * response has a body, the returned password is written into the stored user, the listener is
 * told, and the dialog closes. On error only the spinner stops, so the user can try again.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ClickUtils;
import app.util.ToastUtils;
import app.network.JsonCallback;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MailBean;
import com.valmevik.module_main.bean.UserBean;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 邮箱找回密码
 *
 */
public class MailPasswordDialog extends BaseDialog {

    private Context context;
    private ImageView dismissView;
    private EditText emailInput;
    private RelativeLayout confirmLayout;
    private TextView confirmText;
    private TextView findPasswordText;
    private ImageView loadingView;
    private RotateAnimation rotateAnimation;

    private String emailRegex = "[a-zA-Z0-9_.+\\-]{0,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z\\-]{1,}";
    private String email;
    /**
     * Loaded once in initView. It stays null if nothing is stored, and then confirm does nothing.
     */
    private UserBean user;

    /**
     * Called without a null check when a reply succeeds.
     */
    private PasswordListener listener;

    public interface PasswordListener {
        void onPasswordSent(String password);
    }

    public MailPasswordDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public MailPasswordDialog setListener(PasswordListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_mail;
    }

    @Override
    public void initView() {
        dismissView = getContentView().findViewById(R.id.iv_dismiss_dialog);
        emailInput = getContentView().findViewById(R.id.et_input);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        loadingView = getContentView().findViewById(R.id.iv_confirm_loading);
        findPasswordText = getContentView().findViewById(R.id.tv_find_pwd_by_phone);
        findPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF
                , 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // Read here rather than at confirm time, so a user stored after the dialog was built is
        // not seen.
        user = Hawk.get("user_info_bean");

        dismissView.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playSound(2);
            dismiss();
        });

        confirmLayout.setOnClickListener(view -> {
            ClickUtils.handleClick(view);
            SoundPlayer.getInstance().playClickSound();
            // With no stored user there is no id for the request, so the tap only plays the sound.
            if (user == null) {
                return;
            }
            email = emailInput.getText().toString().trim();
            if (checkEmail(email)) {
                // Loading starts before the request, so the confirm area is already disabled
                // against a second submission.
                setLoading(true);
                requestPasswordEmail();
            } else {
                ToastUtils.show("请输入正确邮箱~");
            }
        });

        findPasswordText.setOnClickListener(view -> {
            SoundPlayer.getInstance().playClickSound();
            // Passing dismiss as the callback closes this dialog as well when the phone recovery
            // dialog reports back.
            new FindPwdDialog()
                    .attachContext(context)
                    .setListener(this::dismiss)
                    .show();

        });
    }

    private void setLoading(boolean isLoading) {
        confirmText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(!isLoading);
        if (isLoading) {
            loadingView.startAnimation(rotateAnimation);
        } else {
            loadingView.clearAnimation();
        }
    }

    private boolean checkEmail(String input) {
        // With matches() and CASE_INSENSITIVE, the whole trimmed input, in any letter case, must
        // fit the pattern.
        return Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE).matcher(input).matches();
    }

    private void requestPasswordEmail() {
        HashMap<String, String> params = new HashMap<>();
        // The address is the only parameter; JsonCallback receives the map along with the expected
        // result type.
        params.put("email", email);
        OkGo.<MailBean>post("https://api.diary-app.example/user/mail/"
                + user.getId())
                .execute(new JsonCallback<MailBean>(params,MailBean.class) {
                    @Override
                    public void onSuccess(Response<MailBean> response) {
                        super.onSuccess(response);
                        if (response.body() != null) {
                            // The stored copy of the user is overwritten, so later reads from Hawk
                            // see the new password.
                            user.setPasswd(response.body().getPasswd());
                            Hawk.put("user_info_bean",user);
                            ToastUtils.show("密码已发送至邮箱");
                            listener.onPasswordSent(response.body().getPasswd());
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<MailBean> response) {
                        super.onError(response);
                        // Only the spinner is reset; the typed address stays in the field for a
                        // retry.
                        setLoading(false);
                    }
                });
    }

}
