/*
 * Base for the app's screens. onCreate records the instance, pushes it onto ActivityStack, sets
 * the layout from getLayoutId, binds ButterKnife views, runs ActivityHelper.init, then calls
 * initViews and initData in that order. Each resume reports to the analytics agent and, unless a
 * subclass turned it off, checks storage read and write permissions. If either is missing it shows
 * a dialog that calls PermissionUtils.openSettings or finishes every stacked activity. A
 * template-copied flag is kept in Hawk under the same key BaseFragment uses.
 */
package com.valmevik.module_common.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FileUtils;
import com.orhanobut.hawk.Hawk;

import app.util.ActivityHelper;
import app.util.ActivityStack;
import app.util.PermissionUtils;
import app.support.StorageUtils;
import app.common.widget.CommonNoteDialog;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set to this in onCreate and null before; the dialog's confirm callback uses it.
     */
    public Activity activity;
    public Unbinder unbinder;
    /**
     * True when the screen is being recreated from saved state.
     */
    public boolean hasSavedState;
    /**
     * Holds only the latest dialog; each failed check builds a new one.
     */
    public CommonNoteDialog dialog;
    //是否检测文件访问权限
    public boolean permissionCheckEnabled = true;

    //是否检测文件访问权限
    public void setPermissionCheckEnabled(boolean checkEnabled) {
        // Takes effect at the next onResume, so to skip the first check it must be called before
        // then, for example in initViews.
        permissionCheckEnabled = checkEnabled;
    }

    //清除模板资源
    public void clearTemplateCache() {
        //更新标识符
        Hawk.put("shouzhang_template_copy", false);
        //删除缓存资源
        FileUtils.deleteAllInDir(StorageUtils.getSubDir("/temp"));
    }

    //保存模板资源缓存状态
    public void markTemplateCopied() {
        //更新标识符
        Hawk.put("shouzhang_template_copy", true);
    }

    //查询模板资源状态
    public boolean isTemplateCopied() {
        // Reads the flag that markTemplateCopied sets to true and clearTemplateCache sets to
        // false; returns false when the key was never written.
        return Hawk.get("shouzhang_template_copy", false);
    }

    //获取请求权限状态
    public boolean isPermissionCheckEnabled() {
        return permissionCheckEnabled;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        hasSavedState = savedInstanceState != null;
        Log.d("当前Activity", "onCreate: " + getClass().getSimpleName());
        // Pushed before the layout exists; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the bound views are looked up in the content
        // just set.
        unbinder = ButterKnife.bind(this);
        ActivityHelper.init(this);
        // Subclasses get initViews with views already bound, then initData.
        initViews();
        initData();
    }

    //获取布局id
    public abstract int getLayoutId();

    //初始化视图
    public abstract void initViews();

    //初始化数据
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if binding happened.
        if (unbinder != null) unbinder.unbind();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (permissionCheckEnabled) {//当前页面需要检测存储权限
            // Runs on every resume, so coming back from the settings screen checks again. A new
            // dialog appears if either permission is still missing.
            checkStoragePermission();
        }
    }

    //页面跳转
    public void navigateTo(Class<? extends BaseActivity> target) {
        // Only BaseActivity subclasses are accepted as targets.
        startActivity(new Intent(this, target));
    }

    //携带参数，页面跳转
    public void navigateTo(Class<? extends BaseActivity> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        // The bundle's entries are copied into the intent extras for the target screen.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void checkStoragePermission() {
        // Missing either permission is enough to show the dialog.
        if (!PermissionUtils.hasPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !PermissionUtils.hasPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {//没有存储权限提示
            dialog = new CommonNoteDialog().bindContext(this)
                    .setTitle("提示")
                    .setContent("没有存储权限，念念没法帮你保存手帐哦～")
                    .setConfirmText("去设置")
                    .setCancelText("残忍拒绝")
                    .setListener(new CommonNoteDialog.Callback2() {
                        @Override
                        public void onConfirm() {//点击确定去设置
                            PermissionUtils.openSettings(activity);
                        }

                        @Override
                        public void onCancel() {//点击取消则退出app
                            // Cancel finishes every activity held by ActivityStack.
                            ActivityStack.getInstance().finishAll();
                        }
                    });
            // Back presses and outside taps cannot close the dialog, so one of its two buttons
            // must be pressed.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
