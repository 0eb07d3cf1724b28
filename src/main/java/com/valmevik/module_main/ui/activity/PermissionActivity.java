/*
 * Shows a consent screen with a note containing two tappable links, each opening WebActivity, and
 * a list explaining the storage and camera permissions. Confirm passes the request to
 * PermissionHelper, and the system result comes back through onRequestPermissionsResult. Cancel
 * only shows a toast and keeps the user here. The three PermissionsDispatcher outcome callbacks
 * all open MainActivity and finish, so any of them moves the user on.
 */
package com.valmevik.module_main.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.support.SoundPlayer;
import app.ui.listener.PermissionHelper;
import app.util.ClickUtils;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.PermissionItemBean;
import com.valmevik.module_main.ui.adapter.PermissionListAdapter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the class for PermissionsDispatcher, which pairs the annotated callbacks by their
 * permission lists, so the four lists below must stay identical.
 */
@RuntimePermissions
public class PermissionActivity extends BaseActivity {

    @BindView(R2.id.tv_note02)
    public TextView tvNote02;
    @BindView(R2.id.rv_permission)
    public RecyclerView rvPermission;

    @BindView(R2.id.tv_confirm)
    public TextView tvConfirm;
    @BindView(R2.id.tv_cancel)
    public TextView tvCancel;

    /**
     * Rows for the explanation list, built once in initViews in the order storage, then camera.
     */
    public List<PermissionItemBean> permissionItems;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_permission;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        //关闭权限检查
        setPermissionCheckEnabled(false);

        // Spans are set only after the whole resource string is appended, so their offsets index
        // into the text of R.string.permission_note02.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ResourceUtils.getString(R.string.permission_note02));
        // Each link first runs ClickUtils.handleClick and the click sound, then starts WebActivity
        // with a "title" extra and a "url" extra.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ClickUtils.handleClick(widget);
                SoundPlayer.getInstance().playClickSound();
                Intent mIntent = new Intent(PermissionActivity.this, WebActivity.class);
                mIntent.putExtra("title", "用户协议");
                mIntent.putExtra("url", "https://api.app.example/user_agreement");
                startActivity(mIntent);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ClickUtils.handleClick(widget);
                SoundPlayer.getInstance().playClickSound();
                Intent mIntent = new Intent(PermissionActivity.this, WebActivity.class);
                mIntent.putExtra("title", "隐私政策");
                mIntent.putExtra("url", "https://api.app.example/privacy");
                startActivity(mIntent);
            }
        };
        //设置文字颜色
        ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(Color.parseColor("#E8857C"));
        // Two colour span objects are needed because setting one span object a second time on a
        // Spannable moves it to the new range instead of adding a copy.
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#E8857C"));
        //动态设置提示协议富文本
        ssb.setSpan(agreementSpan, 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ranges [27,33) and [34,40) have exclusive ends, so each link covers six characters
        // and index 33 stays plain. If the resource text changes, these offsets must be recounted,
        // because an end beyond the string length makes setSpan throw IndexOutOfBoundsException.
        ssb.setSpan(privacySpan, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour spans reuse the click ranges so that the coloured text and the tappable text
        // coincide.
        ssb.setSpan(agreementColorSpan, 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacyColorSpan, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //到这里为止，富文本编辑完了
        tvNote02.setMovementMethod(LinkMovementMethod.getInstance());
        //配置给TextView
        tvNote02.setText(ssb);
        // 设置点击后的颜色为透明，否则会一直出现高亮
        tvNote02.setHighlightColor(Color.parseColor("#00000000"));

        permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItemBean(R.drawable.main_permission_storage
                , ResourceUtils.getString(R.string.permission_storage), ResourceUtils.getString(R.string.permission_storage_note)));
        permissionItems.add(new PermissionItemBean(R.drawable.main_permission_camera
                , ResourceUtils.getString(R.string.permission_camera), ResourceUtils.getString(R.string.permission_camera_note)));
        PermissionListAdapter adapter = new PermissionListAdapter(this, permissionItems);
        rvPermission.setAdapter(adapter);
        rvPermission.setLayoutManager(new LinearLayoutManager(this));
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA})
    public void onPermissionRationale(PermissionRequest request) {
        // Continues the request at once with no extra dialog, so the list on this screen is the
        // only explanation the user sees.
        request.proceed();
    }

    /**
     * Runs for the never-ask-again outcome. It leaves for MainActivity just like the other
     * outcomes, so a refusal does not block entry.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA})
    public void onPermissionGranted() {
        navigateTo(MainActivity.class);
        finish();
    }

    /**
     * Runs when a permission is denied, and also moves on to MainActivity.
     */
    @permissions.dispatcher.OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA})
    public void onPermissionNeverAskAgain() {
        navigateTo(MainActivity.class);
        finish();
    }

    /**
     * Runs once all three permissions are granted.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA})
    public void onPermissionDenied() {
        navigateTo(MainActivity.class);
        finish();
    }

    /**
     * The suppression silences the PermissionsDispatcher lint check that expects results to be
     * forwarded to the library's dispatcher. Here they go to PermissionHelper instead.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are passed on; the permission names are dropped.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }


    @OnClick({R2.id.tv_confirm, R2.id.tv_cancel})
    public void onViewClicked(View view) {
        ClickUtils.handleClick(view);
        SoundPlayer.getInstance().playClickSound();
        // Confirm starts the system request. Cancel shows a toast asking the user to agree and
        // does not leave the screen.
        if (view.getId() == R.id.tv_confirm) {
            PermissionHelper.requestPermissions(this);
        } else if (view.getId() == R.id.tv_cancel) {
            ToastUtils.show("请同意后继续使用～");
        }
    }
}
