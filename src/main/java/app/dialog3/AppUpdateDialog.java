/*
 * Update prompt that shows the version from versionInfo. The confirm button calls
 * AndroidUtils.rateApp with the activity and closes the dialog; the cancel button only closes it.
 * Both play the click sound first.
 */
package app.dialog3;

import android.app.Activity;
import android.widget.TextView;

import app.common.util.AndroidUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.module_main.R;

/**
 * 新版本提示：显示新版本号，"去更新"打开应用市场，"以后再说"关闭。
 */
public class AppUpdateDialog extends BaseDialog {
    private Activity activity;
    private AppVersionBean versionInfo;

    public AppUpdateDialog setVersionInfo(Activity activity, AppVersionBean versionInfo) {
        this.activity = activity;
        this.versionInfo = versionInfo;
        // The fields must be set before init, because init calls initView, which reads versionInfo
        // and wires a handler that uses activity.
        init(activity);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_app_update;
    }

    @Override
    public void initView() {
        TextView contentText = getContentView().findViewById(R.id.tv_content);
        contentText.setText("发现新版本 " + versionInfo.getVersion() + "，快去更新吧～");
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            AndroidUtils.rateApp(activity);
            dismiss();
        });
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            SoundPlayer.getInstance().playClickSound();
            dismiss();
        });
    }
}
