/*
 * Edits the user's personal signature. A text watcher keeps an "n/28" counter of the trimmed
 * length, and setSignature prefills the text. Confirm rejects text that is empty after trimming;
 * otherwise it posts the text as "say" to user/self with an ApiVersion 2 header. On success it
 * notifies the listener, writes the text into the cached UserBean, posts a USER_UPDATED event on
 * EventBus, and dismisses.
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
import com.orhanobut.hawk.Hawk;
import app.util.ClickUtils;
import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.common.util.AnimationUtils2;
import app.event.OpMessage;
import org.greenrobot.eventbus.EventBus;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;

import java.util.HashMap;

public class SignatureDialog extends BaseDialog {
    public ImageView dismissButton;
    public EditText signatureInput;
    public TextView countView;
    public RelativeLayout confirmLayout;
    public TextView confirmText;
    public ImageView loadingImage;
    public RotateAnimation rotateAnimation;
    public Context context;
    /**
     * Holds the trimmed text last confirmed, or the prefilled value. onSuccess reports this field,
     * so it matches what was sent.
     */
    public String signature;
    public OnSignatureSavedListener listener;

    @Override
    public void initView() {
        rotateAnimation = AnimationUtils2.createRotateAnimation();
        dismissButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        signatureInput = getContentView().findViewById(R.id.et_signature);
        countView = getContentView().findViewById(R.id.tv_calculate);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        loadingImage = getContentView().findViewById(R.id.iv_loading);

        dismissButton.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playSound(2);
            dismiss();
        });

        confirmLayout.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();
            // Trimming means text made only of spaces counts as empty and shows the prompt toast.
            signature = signatureInput.getText().toString().trim();
            if (TextUtils.isEmpty(signature)) {
                ToastUtils.show("请输入个人签名~");
            } else {
                setLoading(true);
                saveSignature(signature);
            }
        });

        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The counter uses trimmed text, so "  hi " shows 2/28. The 28 is only shown here;
            // this code does not limit the length.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String count = signatureInput.getText().toString().trim().length() + "/28";
                countView.setText(count);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_signature;
    }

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

    public SignatureDialog attachContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    /**
     * Needs the views from initView, so call it after attachContext. setText also fires the
     * watcher, which writes the trimmed count; the lines below then overwrite it with the
     * untrimmed length, so " hi" shows 3/28 until the next edit. The cursor is placed at the end
     * of the text.
     */
    public SignatureDialog setSignature(String signature) {
        signatureInput.setText(signature);
        signatureInput.setSelection(signature.length());
        this.signature = signature;

        String count = signature.length() + "/28";
        countView.setText(count);
        return this;
    }

    /**
     * The server field is "say", and the same name is used for the cached UserBean property.
     */
    private void saveSignature(String say) {
        HashMap params = new HashMap<>();
        params.put("say", say);

        com.lzy.okgo.OkGo.<EmptyBean>post("https://api.service.example/user/self").tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(Response<EmptyBean> response) {
                        super.onError(response);
                        // Only restores the confirm button; the dialog stays open with the typed
                        // text.
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        super.onSuccess(response);
                        listener.onSignatureSaved(signature);
                        UserBean userBean = Hawk.get("user_info_bean");
                        if (userBean != null) {
                            userBean.setSay(signature);
                        }
                        Hawk.put("user_info_bean", userBean);
                        // Posted after the cache write, so a subscriber that reads Hawk on this
                        // event sees the new signature.
                        EventBus.getDefault().post(new OpMessage(OpMessage.USER_UPDATED));
                        dismiss();
                    }
                });
    }

    public SignatureDialog setListener(OnSignatureSavedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSignatureSavedListener {
        void onSignatureSaved(String signature);
    }
}
