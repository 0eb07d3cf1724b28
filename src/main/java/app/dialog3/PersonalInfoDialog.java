/*
 * Profile menu built on BaseDialog. setContext stores the context and calls init, which wires
 * every row and ends with loadUserInfo, so the cached user_info_bean shows as soon as the dialog
 * exists. Nickname, signature and sex live in fields that seed each editing dialog; each result
 * updates these fields along with the labels. Avatar, binding and logout go to the optional
 * listener, and no edit here writes back to the Hawk cache.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

/**
 * 个人信息菜单：头像、昵称、签名、性别、绑定账号、退出登录。
 * 资料修改交给各自的弹窗，换头像、绑定账号和退出后的界面刷新交给 listener。
 */
public class PersonalInfoDialog extends BaseDialog {
    private Context context;
    private PersonalInfoListener listener;
    private ImageView headImage;
    private TextView nicknameText;
    private TextView signText;
    private TextView genderText;
    /**
     * Defaults used when no cached user exists; sex 1 shows as female in showGender.
     */
    private String nickname = "";
    private String signature = "";
    private int sex = 1;

    /**
     * 在 setListener 之后调用，会立即建好弹窗并读取当前用户信息。
     */
    public PersonalInfoDialog setContext(Context context) {
        // context must be stored before init, because loadUserInfo passes it to Glide and the edit
        // dialogs attach to it.
        this.context = context;
        init(context);
        return this;
    }

    public PersonalInfoDialog setListener(PersonalInfoListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_personal_info;
    }

    @Override
    public void initView() {
        headImage = getContentView().findViewById(R.id.iv_head_image);
        nicknameText = getContentView().findViewById(R.id.tv_nickname);
        signText = getContentView().findViewById(R.id.tv_sign);
        genderText = getContentView().findViewById(R.id.tv_info_gender);

        // Closing plays no click sound, unlike the other rows.
        getContentView().findViewById(R.id.iv_dismiss_dialog).setOnClickListener(v -> dismiss());
        headImage.setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            // The listener is optional: each callback is skipped while it is null.
            if (listener != null) {
                listener.onChangeAvatar();
            }
        });
        // 昵称和签名一起改
        getContentView().findViewById(R.id.ll_user_info).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            // The result updates only the fields and labels; the next loadUserInfo reads the cache
            // again and replaces them.
            new NicknameSignatureDialog().attach(context)
                    .setInfo(nickname, signature)
                    .setListener((newNickname, newSignature) -> {
                        nickname = newNickname;
                        signature = newSignature;
                        nicknameText.setText(newNickname);
                        signText.setText(newSignature);
                    })
                    .show();
        });
        getContentView().findViewById(R.id.tv_info_nickname).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            new NicknameDialog().attach(context)
                    .presetNickname(nickname)
                    .setListener(newNickname -> {
                        nickname = newNickname;
                        nicknameText.setText(newNickname);
                    })
                    .show();
        });
        getContentView().findViewById(R.id.tv_info_signature).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            new SignatureDialog().attachContext(context)
                    .setSignature(signature)
                    .setListener(newSignature -> {
                        signature = newSignature;
                        signText.setText(newSignature);
                    })
                    .show();
        });
        genderText.setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            new GenderDialog().attachContext(context)
                    .setSex(sex)
                    .setListener(newSex -> {
                        sex = newSex;
                        showGender();
                    })
                    .show();
        });
        getContentView().findViewById(R.id.tv_info_bind).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            if (listener != null) {
                listener.onBindAccount();
            }
        });
        getContentView().findViewById(R.id.tv_info_logout).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            // 清除 token 信息，变为无登录态
            Hawk.delete("user_token_type");
            Hawk.delete("access_token");
            Hawk.delete("user_token");
            Hawk.delete("user_info_bean");
            // SettingDialog reads this same user_is_login flag to choose between its login row and
            // its password row.
            Hawk.put("user_is_login", false);
            // The dialog is dismissed before onLogout, so the listener sees it already closed.
            dismiss();
            if (listener != null) {
                listener.onLogout();
            }
        });

        loadUserInfo();
    }

    /**
     * 从缓存的 user_info_bean 重新读取并显示头像、昵称、签名和性别。
     */
    public void loadUserInfo() {
        UserBean userInfo = Hawk.get("user_info_bean");
        // With no cached user, the fields and labels keep their current values.
        if (userInfo == null) {
            return;
        }
        // An empty nickname falls back to a fixed name, and a null signature becomes empty.
        nickname = !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname() : "念念";
        signature = userInfo.getSay() != null ? userInfo.getSay() : "";
        // Only 2 is kept; 0, 1 and any other value become 1.
        sex = userInfo.getSex() == 2 ? 2 : 1;
        nicknameText.setText(nickname);
        signText.setText(signature);
        showGender();
        // The placeholder shows while the image loads, and the default head icon shows if loading
        // fails.
        Glide.with(context).load(ApiServiceFactory.createApiService(userInfo.getAvatar()))
                .placeholder(R.drawable.main_default_headicon_placeholder)
                .error(R.drawable.main_default_headicon)
                .into(headImage);
    }

    private void showGender() {
        // 2 shows male; every other value shows female.
        genderText.setText(sex == 2 ? "性别：男" : "性别：女");
    }

    public interface PersonalInfoListener {
        void onChangeAvatar();

        void onBindAccount();

        void onLogout();
    }
}
