/*
 * A four-digit PIN keypad view that creates, changes or checks a password. Each digit or delete
 * button edits the input buffer and repaints the four dots, and once four digits are present
 * checkInput acts according to type. For type 2 the text of the tip view doubles as the step
 * marker, moving from the old-password check to new entry to confirmation. Both the create path
 * and the change path end in changePassword, which posts to the server and reports to the
 * listener. Callers should set the type, and for types 2 and 3 the stored password, before the
 * user starts typing.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.util.ToastUtils;
import app.common.util.SdkManager;
import cn.nt.lib.analytics.HttpClient;
import com.lzy.okgo.model.Response;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;

import java.util.HashMap;
import java.util.Map;

public class PasswordView extends LinearLayout {
    public ImageView dotOne;
    public ImageView dotTwo;
    public ImageView dotThree;
    public ImageView dotFour;
    /**
     * Digits typed so far; checkInput acts at length four and clearInput empties it, so a
     * completed entry stays in the buffer until one of the reset paths runs.
     */
    public StringBuffer input = new StringBuffer();
    public OnResultListener listener;
    /**
     * First new-password entry in the change flow, kept so it can be compared with the
     * confirmation entry in secondInput.
     */
    public String firstInput;
    public String secondInput;
    /**
     * Password that entries are compared with in types 2 and 3; in type 2 it is also sent to the
     * server as the old value.
     */
    public String pwd;
    public LinearLayout passContainer;
    public TextView tipView;
    public Context context;
    public Animation shakeAnimation;
    //1创建密码；2修改密码；3验证密码
    public int type;
    /**
     * These hint strings are also compared with the tip text in checkInput to tell which step of
     * the change flow is active, so editing one changes both what is shown and how the step is
     * matched.
     */
    public static final String OLD_PASSWORD_HINT = "请输入原有密码";
    public static final String NEW_PASSWORD_HINT = "请输入新密码";
    public static final String CONFIRM_PASSWORD_HINT = "请再次输入新密码";
    public static final String PASSWORD_HINT = "请输入密码";

    /**
     * onPasswordMatched comes from the type 3 check, while onSuccess and onFailure are called from
     * the server callbacks in changePassword.
     */
    public interface OnResultListener {

        void onSuccess();
        void onFailure(String newPass);
        void onPasswordMatched();
    }
    public PasswordView(Context context) {
        super(context);
        // context is stored before initView because initView loads the shake animation from
        // this.context; the other constructors keep the same order.
        this.context = context;
        initView(context);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView(context);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView(context);
    }

    /**
     * Fills the first input.length() dots and empties the rest, e.g. length 2 fills dotOne and
     * dotTwo; a length above four matches no branch and leaves the dots as they are.
     */
    public void updateDots() {
        if (input.length() == 0) {
            dotOne.setImageResource(R.drawable.main_point_normal);
            dotTwo.setImageResource(R.drawable.main_point_normal);
            dotThree.setImageResource(R.drawable.main_point_normal);
            dotFour.setImageResource(R.drawable.main_point_normal);
        } else if (input.length() == 1) {
            dotOne.setImageResource(R.drawable.main_point_pressed);
            dotTwo.setImageResource(R.drawable.main_point_normal);
            dotThree.setImageResource(R.drawable.main_point_normal);
            dotFour.setImageResource(R.drawable.main_point_normal);
        } else if (input.length() == 2) {
            dotOne.setImageResource(R.drawable.main_point_pressed);
            dotTwo.setImageResource(R.drawable.main_point_pressed);
            dotThree.setImageResource(R.drawable.main_point_normal);
            dotFour.setImageResource(R.drawable.main_point_normal);
        } else if (input.length() == 3) {
            dotOne.setImageResource(R.drawable.main_point_pressed);
            dotTwo.setImageResource(R.drawable.main_point_pressed);
            dotThree.setImageResource(R.drawable.main_point_pressed);
            dotFour.setImageResource(R.drawable.main_point_normal);
        } else if (input.length() == 4) {
            dotOne.setImageResource(R.drawable.main_point_pressed);
            dotTwo.setImageResource(R.drawable.main_point_pressed);
            dotThree.setImageResource(R.drawable.main_point_pressed);
            dotFour.setImageResource(R.drawable.main_point_pressed);
        }
    }

    public void setOnSuccessListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * 设置用于校验的密码(类型为2、3时使用)
     * @param pwd：用户的密码
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    //1创建密码；2修改密码；3验证密码
    public void setType(int type) {
        this.type = type;
        // Sets the first prompt for each mode; in type 2 the old-password hint is also the
        // starting step that checkInput matches. Any other type leaves the tip text unchanged.
        if(type == 1) {
            tipView.setText(NEW_PASSWORD_HINT);
        } else if(type == 2) {
            tipView.setText(OLD_PASSWORD_HINT);
        } else if(type == 3) {
            tipView.setText(PASSWORD_HINT);
        }
    }

    public void initView(Context context) {
        shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.main_slight_shake);

        // Inflated without a parent, so the layout root loses its XML layout params; the
        // MATCH_PARENT width and WRAP_CONTENT height passed to addView supply them.
        View view = LayoutInflater.from(context).inflate(R.layout.main_custom_password, null);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        ImageView zero = view.findViewById(R.id.iv_zero);
        ImageView one = view.findViewById(R.id.iv_one);
        ImageView two = view.findViewById(R.id.iv_two);
        ImageView three = view.findViewById(R.id.iv_three);
        ImageView four = view.findViewById(R.id.iv_four);
        ImageView five = view.findViewById(R.id.iv_five);
        ImageView six = view.findViewById(R.id.iv_six);
        ImageView seven = view.findViewById(R.id.iv_seven);
        ImageView eight = view.findViewById(R.id.iv_eight);
        ImageView nine = view.findViewById(R.id.iv_nine);
        ImageView delete = view.findViewById(R.id.iv_delete);
        // The dots, tip and container are kept in fields because updateDots, clearInput, setType
        // and shakeAndReset use them after inflation.
        dotOne = view.findViewById(R.id.iv_passOne);
        dotTwo = view.findViewById(R.id.iv_passTwo);
        dotThree = view.findViewById(R.id.iv_passThree);
        dotFour = view.findViewById(R.id.iv_passFour);
        tipView = view.findViewById(R.id.tv_tip);
        passContainer = view.findViewById(R.id.ll_pass);

        // Each digit button appends its digit, then lets checkInput repaint the dots and act if
        // four or more digits are present, then plays the click sound.
        zero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("0");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("1");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("2");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("3");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("4");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        five.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("5");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        six.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("6");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        seven.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("7");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        eight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("8");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        nine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append("9");
                checkInput();
                SoundPlayer.getInstance().playClickSound();
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete on an empty buffer does nothing, not even the click sound; otherwise it
                // drops the last digit and repaints the dots without calling checkInput.
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    updateDots();
                    SoundPlayer.getInstance().playClickSound();
                }
            }
        });


        addView(view, params);
    }

    public void checkInput() {
        updateDots();
        // Any length of four or more triggers the check, including a fifth digit typed before a
        // pending shakeAndReset clears the buffer; the whole buffer is then compared.
        if (input.length() >= 4) {
            if(type == 2) {
                // In type 2 the current tip text selects the step: old password, then new
                // password, then confirmation.
                if(OLD_PASSWORD_HINT.equals(tipView.getText().toString())) {
                    // Only this old-password check trims the input; a match advances to the
                    // new-password step and empties the buffer.
                    if(input.toString().trim().equals(pwd)) {
                        tipView.setText(NEW_PASSWORD_HINT);
                        clearInput();
                    } else {
                        // A wrong old password keeps the step on the old-password prompt; the
                        // buffer is emptied later by shakeAndReset.
                        shakeAndReset();
                        ToastUtils.show("你输入的密码不正确");
                        tipView.setText(OLD_PASSWORD_HINT);
                    }
                } else if(NEW_PASSWORD_HINT.equals(tipView.getText().toString())) {
                    // The first new entry is saved, and the next four digits are read as its
                    // confirmation.
                    firstInput = input.toString();
                    tipView.setText(CONFIRM_PASSWORD_HINT);
                    clearInput();
                } else if(CONFIRM_PASSWORD_HINT.equals(tipView.getText().toString())) {
                    secondInput = input.toString();
                    // Equal entries, e.g. 1234 and 1234, go to the server with pwd as the old
                    // value; a mismatch stays on the confirmation step, so the user retypes only
                    // the second entry while firstInput is kept.
                    if(firstInput.equals(secondInput)) {
                        // Both callbacks in changePassword call dismiss, whatever the outcome.
                        SdkManager.getInstance().showLoading(context, "正在修改中~");
                        changePassword(pwd, secondInput);
                    } else {
                        shakeAndReset();
                        ToastUtils.show("两次密码不相同");
                        tipView.setText(CONFIRM_PASSWORD_HINT);
                    }
                }
            } else if(type == 1) {
                // Creating a password has no confirmation step: the first four digits are sent at
                // once with an empty old value.
                String password = input.toString();
                SdkManager.getInstance().showLoading(context, "正在设置中~");
                changePassword("", password);
            } else if(type == 3) {
                // Type 3 compares without trimming; on a match the buffer is left as typed and
                // only the listener is told.
                if (input.toString().equals(pwd)) {
                    listener.onPasswordMatched();
                } else {
                    shakeAndReset();
                    ToastUtils.show("密码输入错误");
                }
            }
        }
    }

    /**
     * 设置或更改密码
     */
    private void changePassword(String oldPass, String newPass) {
        // Sends the old and new password to the server. Success or error dismisses the loading
        // dialog and then notifies the listener, if one is set.
        Map<String, Object> map = new HashMap();
        // The request body carries the two values under the keys old and new; type 1 sends an
        // empty string as old.
        map.put("old", oldPass);
        map.put("new", newPass);

        // Tagged with this view, so the HTTP client can find or cancel these requests by that tag.
        HttpClient.request("https://api.example/user/handpass")
                .tag(this)
                .headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(map, EmptyBean.class) {
            @Override
            public void onSuccess(Response<EmptyBean> response) {
                super.onSuccess(response);

                SdkManager.getInstance().dismiss();
                if(listener != null) {
                    listener.onFailure(newPass);
                }
            }

            @Override
            public void onError(Response<EmptyBean> response) {
                super.onError(response);
                SdkManager.getInstance().dismiss();
                if(listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void clearInput() {
        // Empties the buffer and resets all four dots directly, the same result updateDots gives
        // for length zero.
        input.delete(0, input.length());
        dotOne.setImageResource(R.drawable.main_point_normal);
        dotTwo.setImageResource(R.drawable.main_point_normal);
        dotThree.setImageResource(R.drawable.main_point_normal);
        dotFour.setImageResource(R.drawable.main_point_normal);
    }

    /**
     * Starts the shake 300 ms after the failed entry and empties the buffer 800 ms after it, so
     * the filled dots stay visible while the container shakes. Both runnables are posted on
     * passContainer and run on the UI thread.
     */
    private void shakeAndReset() {
        passContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                passContainer.startAnimation(shakeAnimation);
            }
        }, 300);
        passContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearInput();
            }
        }, 800);
    }
}
