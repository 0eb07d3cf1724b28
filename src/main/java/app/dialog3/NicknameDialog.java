/*
 * Lets the user edit their nickname and save it to the user/self endpoint. initView wires the
 * close button, a live length counter and the confirm row. Confirming trims the input and rejects
 * empty text with a toast; otherwise it shows the spinner and calls submitNickname. A failed
 * request restores the confirm row. A successful one notifies the listener, updates the cached
 * UserBean, posts USER_UPDATED and closes. Callers chain attach, presetNickname if needed and
 * setListener before showing.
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

import com.lzy.okgo.model.Response;
import com.lzy.okgo.OkGo;
import app.util.ClickUtils;
import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.common.util.AnimationUtils2;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;

import org.greenrobot.eventbus.EventBus;

import app.event.OpMessage;

import java.util.HashMap;

public class NicknameDialog extends BaseDialog {
    public Context context;

    public ImageView dismissButton;
    public EditText nicknameEdit;
    public TextView countText;
    public RelativeLayout confirmLayout;
    public TextView confirmText;
    public ImageView loadingView;
    /**
     * Spins the loading icon while a request is pending.
     */
    public RotateAnimation rotateAnim;

    public NicknameListener listener;
    public interface NicknameListener {
        void onSave(String nickname);
    }

    /**
     * Holds the last trimmed nickname that was confirmed or preset. onSuccess reads it back to
     * report and cache it.
     */
    public String nickname;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_nickname;
    }

    @Override
    public void initView() {
        rotateAnim = AnimationUtils2.createRotateAnimation();
        dismissButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        nicknameEdit = getContentView().findViewById(R.id.et_nickname);
        countText = getContentView().findViewById(R.id.tv_calculate);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        loadingView = getContentView().findViewById(R.id.iv_loading);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playClickSound();
                // Because of the trim, input made only of spaces counts as empty and shows the
                // toast instead of sending a request.
                nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show("请输入你的昵称~");
                } else {
                    setLoading(true);
                    submitNickname(nickname);
                }
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed length against 8, so "ab " shows "2/8". The counter is only
                // displayed; nothing here cuts the input at 8.
                String calculate = nicknameEdit.getText().toString().trim().length() + "/8";
                countText.setText(calculate);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Swaps the confirm label for the spinning icon and disables the confirm row while loading.
     * This stops a second tap from starting another request until onError re-enables the row.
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
     * Stores the context for this dialog, runs the base init and returns this for chaining.
     */
    public NicknameDialog attach(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    /**
     * Sends the nickname as the "nickname" parameter through JsonCallback. The request carries the
     * ApiVersion header 2 and uses the dialog as its OkGo tag.
     */
    private void submitNickname(String nickname) {
        HashMap<String, String> param = new HashMap<>();
        param.put("nickname", nickname);
        OkGo.<EmptyBean>post("https://api.example/user/self")
                .tag(this)
                .headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(param, EmptyBean.class) {
                    @Override
                    public void onError(Response<EmptyBean> response) {
                        super.onError(response);
                        // Restores the confirm row so the user can try again.
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        // listener must be set before confirming, because it is called without a
                        // null check. The cached UserBean is updated only if present, then written
                        // back, OpMessage(USER_UPDATED) is posted and the dialog closes.
                        super.onSuccess(response);
                        listener.onSave(NicknameDialog.this.nickname);
                        UserBean bean = Hawk.get("user_info_bean");
                        if (bean != null) {
                            bean.setNickname(NicknameDialog.this.nickname);
                        }
                        Hawk.put("user_info_bean", bean);
                        EventBus.getDefault().post(new OpMessage(OpMessage.USER_UPDATED));
                        dismiss();
                    }
                });
    }

    public NicknameDialog setListener(NicknameListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Fills the field and puts the cursor at its end; currentNickname must be non-null and the
     * views must already exist. setText fires the watcher first, and the counter is then
     * overwritten with the untrimmed length, so "Amy" gives "3/8".
     */
    public NicknameDialog presetNickname(String currentNickname) {
        nicknameEdit.setText(currentNickname);
        nicknameEdit.setSelection(currentNickname.length());
        nickname = currentNickname;
        String calculate = currentNickname.length() + "/8";
        countText.setText(calculate);
        return this;
    }
}
