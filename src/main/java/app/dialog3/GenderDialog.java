/*
 * Lets the user pick a gender and saves it to the profile. The two option rows set sex to 2 or 1
 * and swap which checkmark is visible; setSex preselects a value. Confirm shows a loader and posts
 * the value to user/self with an ApiVersion 2 header. On success the listener hears the value, the
 * cached UserBean is updated, and the dialog closes. On error only the loader is removed, so the
 * user can try again.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ClickUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import app.common.util.AnimationUtils2;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import app.network.JsonCallback;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;

import java.util.HashMap;

public class GenderDialog extends BaseDialog {
    public ImageView dismissButton;
    public RelativeLayout boyLayout;
    public RelativeLayout girlLayout;
    public ImageView boyChecked;
    public ImageView girlChecked;
    public RelativeLayout confirmLayout;
    public TextView confirmText;
    public ImageView loadingImage;
    public RotateAnimation rotateAnimation;
    public Context context;
    /**
     * Defaults to 1, the same value the girl row sets, so confirming without choosing saves 1.
     */
    public int sex = 1;
    public OnSexSelectedListener listener;

    @Override
    public void initView() {
        rotateAnimation = AnimationUtils2.createRotateAnimation();

        dismissButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        boyLayout = getContentView().findViewById(R.id.rl_boy);
        girlLayout = getContentView().findViewById(R.id.rl_girl);
        boyChecked = getContentView().findViewById(R.id.iv_boy_choosed);
        girlChecked = getContentView().findViewById(R.id.iv_girl_choosed);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        loadingImage = getContentView().findViewById(R.id.iv_loading);

        dismissButton.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playSound(2);
            dismiss();
        });

        boyLayout.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();

            // The boy row maps to 2 and the girl row to 1, the same mapping setSex uses to show
            // the checkmarks.
            sex = 2;
            girlChecked.setVisibility(View.GONE);
            boyChecked.setVisibility(View.VISIBLE);
        });

        girlLayout.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();

            sex = 1;
            girlChecked.setVisibility(View.VISIBLE);
            boyChecked.setVisibility(View.GONE);
        });

        // The current field value is sent, so it reflects the last row tapped or the value given
        // to setSex.
        confirmLayout.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();

            setLoading(true);
            saveSex(sex);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_gender;
    }

    /**
     * Shows the spinner and disables confirm while true; false restores the label and
     * clickability.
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

    public GenderDialog attachContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    /**
     * Touches checkmark views assigned in initView, so it must come after attachContext. Values
     * other than 1 or 2 are stored but leave both checkmarks as they were.
     */
    public GenderDialog setSex(int sex) {
        this.sex = sex;
        if (sex == 1) {
            girlChecked.setVisibility(View.VISIBLE);
            boyChecked.setVisibility(View.GONE);
        } else if (sex == 2) {
            girlChecked.setVisibility(View.GONE);
            boyChecked.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private void saveSex(int sex) {
        HashMap params = new HashMap<>();
        // Sent as a string, for example 2 becomes "2".
        params.put("sex", sex + "");

        com.lzy.okgo.OkGo.<EmptyBean>post("https://api.service.example/user/self").tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(Response<EmptyBean> response) {
                        super.onError(response);
                        // Only restores the confirm button; the chosen sex stays selected in the
                        // dialog.
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        super.onSuccess(response);
                        // Reads the field rather than the argument; they match because confirm
                        // passes the field in. The listener runs before the cache update and
                        // dismiss.
                        listener.onSexSelected(GenderDialog.this.sex);
                        UserBean userBean = Hawk.get("user_info_bean");
                        // Without a cached user, nothing is changed before the put.
                        if (userBean != null) {
                            userBean.setSex(GenderDialog.this.sex);
                        }
                        Hawk.put("user_info_bean", userBean);
                        dismiss();
                    }
                });
    }

    public GenderDialog setListener(OnSexSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSexSelectedListener {
        void onSexSelected(int sex);
    }
}
