/*
 * Edits the nickname and personal signature together and saves both to the user/self endpoint.
 * initView wires the close button, two live counters (8 for the nickname, 28 for the signature)
 * and the confirm row. Confirming validates both trimmed fields, then shows the spinner and calls
 * saveProfile. On failure the confirm row is restored. On success the listener gets both values,
 * the cached UserBean is updated, USER_UPDATED is posted and the dialog closes. setInfo can
 * prefill both fields after attach.
 */
package app.dialog3;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ClickUtils;
import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import app.common.util.AnimationUtils2;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;

import org.greenrobot.eventbus.EventBus;

import app.event.OpMessage;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.OkGo;
import app.network.JsonCallback;

import java.util.HashMap;

public class NicknameSignatureDialog extends BaseDialog {
    public Context context;

    public ImageView dismissButton;
    public EditText nicknameEdit;
    public EditText signatureEdit;
    public TextView nicknameCount;
    public TextView signatureCount;
    public RelativeLayout confirmLayout;
    public TextView confirmText;
    public ImageView loadingView;
    public RotateAnimation rotateAnim;

    /**
     * Receives the saved nickname and signature; onSuccess calls it without checking for null.
     */
    public ProfileListener listener;
    public interface ProfileListener {
        void onSave(String nickname, String signature);
    }

    /**
     * The trimmed values read on confirm; setInfo also seeds them with its untrimmed arguments.
     */
    public String nickname;
    public String signature;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_nickname_and_signature;
    }

    @Override
    public void initView() {
        dismissButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        nicknameEdit = getContentView().findViewById(R.id.et_nickname);
        signatureEdit = getContentView().findViewById(R.id.et_signature);
        nicknameCount = getContentView().findViewById(R.id.tv_nickname_calculate);
        signatureCount = getContentView().findViewById(R.id.tv_signature_calculate);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        loadingView = getContentView().findViewById(R.id.iv_loading);
        rotateAnim = AnimationUtils2.createRotateAnimation();

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed nickname length against 8, so " Li " shows "2/8"; the count
                // is only displayed.
                String calculateString = nicknameEdit.getText().toString().trim().length() + "/8";
                nicknameCount.setText(calculateString);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed signature length against 28 in the same way.
                String calculateString = signatureEdit.getText().toString().trim().length() + "/28";
                signatureCount.setText(calculateString);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playClickSound();
                // Both fields are trimmed and checked in order. An empty nickname is reported
                // first, so the signature toast only appears once the nickname has text. The
                // spinner starts and saveProfile runs only when both are non-empty.
                nickname = nicknameEdit.getText().toString().trim();
                signature = signatureEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show("请输入昵称~");
                } else if (TextUtils.isEmpty(signature)) {
                    ToastUtils.show("请输入个人签名~");
                } else {
                    setLoading(true);
                    saveProfile(nickname, signature);
                }
            }
        });
    }

    /**
     * Hides the confirm label, shows and spins the loading icon, and disables the confirm row so a
     * repeat tap cannot send a second request. Calling it with false reverses each step.
     */
    private void setLoading(boolean loading) {
        confirmText.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(!loading);
        if (loading) {
            loadingView.startAnimation(rotateAnim);
        } else {
            loadingView.clearAnimation();
        }
    }

    /**
     * Stores the context used by this dialog, runs the base init and returns this for chaining.
     */
    public NicknameSignatureDialog attach(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    /**
     * The signature goes out under the key "say", next to "nickname". The callback below reads
     * these parameters rather than the fields, so later edits to the fields do not change what is
     * reported or cached.
     */
    private void saveProfile(String nickname, String say) {
        HashMap<String, String> param = new HashMap<>();
        param.put("nickname", nickname);
        param.put("say", say);
        OkGo.<EmptyBean>post("https://api.example/user/self")
                .tag(this)
                .headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(param, EmptyBean.class) {
                    @Override
                    public void onError(Response<EmptyBean> response) {
                        super.onError(response);
                        // Restores the confirm row after a failed request so the user can retry.
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        // listener must be set before confirming, because it is called without a
                        // null check. The cached UserBean is updated only if one exists; it is
                        // then written back, OpMessage(USER_UPDATED) is posted and the dialog closes.
                        super.onSuccess(response);
                        listener.onSave(nickname, say);
                        UserBean userBean = Hawk.get("user_info_bean");
                        if (userBean != null) {
                            userBean.setNickname(nickname);
                            userBean.setSay(say);
                        }
                        Hawk.put("user_info_bean", userBean);
                        EventBus.getDefault().post(new OpMessage(OpMessage.USER_UPDATED));
                        dismiss();
                    }
                });
    }

    /**
     * Both arguments must be non-null because their lengths are read, and initView must already
     * have found the views. Each setText fires its watcher first, and the counters are then
     * overwritten with the untrimmed lengths, so "Amy" and "hello" give "3/8" and "5/28".
     */
    public NicknameSignatureDialog setInfo(String nickname, String signature) {
        nicknameEdit.setText(nickname);
        nicknameEdit.setSelection(nickname.length());
        this.nickname = nickname;
        String calculateString = nickname.length() + "/8";
        nicknameCount.setText(calculateString);

        signatureEdit.setText(signature);
        signatureEdit.setSelection(signature.length());
        this.signature = signature;
        String signatureString = signature.length() + "/28";
        signatureCount.setText(signatureString);
        return this;
    }

    public NicknameSignatureDialog setListener(ProfileListener listener) {
        this.listener = listener;
        return this;
    }
}
