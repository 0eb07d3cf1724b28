/*
 * Collects a feedback title and description, checks that both are non-empty after trimming, and
 * posts them to the feedback endpoint. initView wires the live length counters and the buttons. A
 * confirm tap stores the trimmed texts in title and content, switches the button to a spinning
 * loading state and sends the request. The response callbacks turn loading off only while the
 * dialog is still showing; a success also shows a toast, notifies the listener and closes the
 * dialog.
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

import app.common.util.AnimationUtils2;
import app.dialog2.BaseDialog;
import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.util.ClickUtils;
import app.util.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;

import java.util.HashMap;

/**
 * explain: 意见反馈
 **/

public class FeedbackDialog extends BaseDialog {

    public Context context;

    public ImageView dismissButton;
    public EditText titleInput;
    public EditText contentInput;
    public TextView contentCounter;
    public TextView titleCounter;
    public RelativeLayout confirmLayout;
    public TextView confirmText;
    public ImageView loadingIcon;

    /**
     * Set only on a confirm tap from the trimmed inputs, and read by sendFeedbackRequest.
     */
    public String title;
    public String content;

    /**
     * Called on each successful submit that arrives while the dialog is showing, so it has to be
     * set before submitting.
     */
    public FeedbackListener listener;
    public RotateAnimation loadingAnimation;

    private void sendFeedbackRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);

        OkGo.<EmptyBean>post("https://api.app.example/user/feedback").execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
            @Override
            public void onError(Response<EmptyBean> response) {
                super.onError(response);
                // Views are touched only if the dialog is still showing, because the reply can
                // arrive after it was closed.
                if (FeedbackDialog.this.isShowing()) {
                    FeedbackDialog.setLoading(FeedbackDialog.this, false);
                }
            }

            @Override
            public void onSuccess(Response<EmptyBean> response) {
                super.onSuccess(response);
                if (FeedbackDialog.this.isShowing()) {
                    FeedbackDialog.setLoading(FeedbackDialog.this, false);
                    ToastUtils.show("提交成功");
                    // Runs before dismiss. A reply that arrives after the dialog closed skips the
                    // toast, the listener and the dismiss.
                    listener.onFeedbackSubmitted();
                    dismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_feedback;
    }

    @Override
    public void initView() {
        dismissButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        titleInput = getContentView().findViewById(R.id.et_title);
        contentInput = getContentView().findViewById(R.id.et_content);
        titleCounter = getContentView().findViewById(R.id.tv_title_calculate);
        contentCounter = getContentView().findViewById(R.id.tv_content_calculate);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        loadingIcon = getContentView().findViewById(R.id.iv_loading);
        loadingAnimation = AnimationUtils2.createRotateAnimation();
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onClick(v);
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });
        // 计算文本
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This local title shadows the field, so typing never changes the field. The
                // counter shows the trimmed length against 10; for example, "  ab " shows 2/10.
                // The watcher only writes the counter.
                String title = titleInput.getText().toString().trim();
                titleCounter.setText(title.length() + "/10");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = contentInput.getText().toString().trim();
                // Same counting for the description, measured against 50.
                contentCounter.setText(content.length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 确定
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onClick(v);
                SoundPlayer.getInstance().playClickSound();
                title = titleInput.getText().toString().trim();
                content = contentInput.getText().toString().trim();
                // Input made only of whitespace trims to empty and is rejected with a toast before
                // any request is made.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show("请输入标题~");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入描述~");
                    return;
                }
                // Loading is switched on before sending, which disables confirmLayout so a second
                // tap cannot start another request while one is pending.
                FeedbackDialog.setLoading(FeedbackDialog.this, true);
                sendFeedbackRequest();
            }
        });
    }

    public static void setLoading(FeedbackDialog dialog, boolean loading) {
        dialog.updateLoadingState(loading);
    }

    /**
     * Swaps the confirm text for the spinning icon and back. True also disables the confirm
     * layout; false stops the animation and enables the layout again.
     */
    private void updateLoadingState(boolean loading) {
        confirmText.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingIcon.setVisibility(loading ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(!loading);
        if (loading) {
            loadingIcon.startAnimation(loadingAnimation);
        } else {
            loadingIcon.clearAnimation();
        }
    }

    /**
     * Stores the context and calls init; returns this so setListener can be chained.
     */
    public FeedbackDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public FeedbackDialog setListener(FeedbackListener listener) {
        this.listener = listener;
        return this;
    }

    public interface FeedbackListener {
        void onFeedbackSubmitted();
    }
}
