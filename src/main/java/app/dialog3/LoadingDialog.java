/*
 * Shows a dialog with a message line and an icon that spins continuously while it is open.
 * initView starts the rotation as soon as the views are found, and setMessage updates the text
 * afterwards.
 */
package app.dialog3;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.BaseDialog;

import com.valmevik.module_main.R;

public class LoadingDialog extends BaseDialog {
    private ImageView loadingIcon;
    private RotateAnimation rotateAnimation;
    private TextView messageText;
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_loading;
    }

    @Override
    public void initView() {
        messageText = getContentView().findViewById(R.id.tv_loading_note);
        loadingIcon = getContentView().findViewById(R.id.iv_loading);

        // Pivot values of 0.5 relative to the view itself rotate the icon around its own centre.
        rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // A linear interpolator keeps the speed constant, so the 1000 ms turns repeat without
        // easing at each restart.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(rotateAnimation);
    }

    public LoadingDialog show(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public LoadingDialog setMessage(String message) {
        // The text view is null until initView has run, so a message set before then is ignored.
        if (messageText != null) {
            messageText.setText(message);
        }
        return this;
    }
}
