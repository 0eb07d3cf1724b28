/*
 * Shows the text input layout with a transparent status bar, with the content fitted to the system
 * windows, and the screen orientation taken from the activity underneath.
 */
package com.valmevik.module_main.ui.activity;

import android.content.pm.ActivityInfo;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;

/**
 * 输入文字
 */
public class EditTextInputActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity_text_input;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_00000000).init();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
    }
}
