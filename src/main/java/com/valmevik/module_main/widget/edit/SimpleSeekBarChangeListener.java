/*
 * Implements all three SeekBar callbacks as empty methods, so a subclass overrides only the ones
 * it needs.
 */
package com.valmevik.module_main.widget.edit;

import android.widget.SeekBar;

/**
 * 进度条监听简单实现类
 */
public class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
