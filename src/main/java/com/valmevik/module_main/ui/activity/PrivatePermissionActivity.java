/*
 * Shows whether storage and camera permissions are currently granted and sends the user to the
 * app's system settings to change them. Status labels are recomputed in every onResume, so
 * returning from settings refreshes them. Each tap goes through onViewClicked, where back finishes
 * and both rows open the same settings page.
 */
package com.valmevik.module_main.ui.activity;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.support.SoundPlayer;
import app.util.ClickUtils;
import app.util.PermissionUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;

public class PrivatePermissionActivity extends BaseActivity {

    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_storage_state)
    public TextView tvStorageState;
    @BindView(R2.id.rl_storage)
    public RelativeLayout rlStorage;
    @BindView(R2.id.tv_camera_state)
    public TextView tvCameraState;
    @BindView(R2.id.rl_camera)
    public RelativeLayout rlCamera;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_private_permission;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        //关闭权限检查
        setPermissionCheckEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only WRITE_EXTERNAL_STORAGE is checked for the storage row, so READ_EXTERNAL_STORAGE
        // does not affect the label.
        boolean storageState = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "已开启" is shown when the permission is granted, and "去设置" is shown otherwise.
        tvStorageState.setText(storageState ? "已开启" : "去设置");
        boolean cameraState = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        tvCameraState.setText(cameraState ? "已开启" : "去设置");
    }

    @OnClick({R2.id.iv_back, R2.id.rl_storage, R2.id.rl_camera})
    public void onViewClicked(View view) {
        ClickUtils.handleClick(view);
        SoundPlayer.getInstance().playClickSound();
        // ClickUtils.handleClick and the click sound run for every tap before the branch. The
        // storage and camera rows lead to the same PermissionUtils.openSettings call.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rl_storage) {
            PermissionUtils.openSettings(this);
        } else if (view.getId() == R.id.rl_camera) {
            PermissionUtils.openSettings(this);
        }
    }
}
