/*
 * Receives Luban compression events for one picked file and hands a file to the activity's
 * editViewModel for upload with the activity's config. The compressed result is uploaded on
 * success. On failure the file given to the constructor is uploaded instead, so a failed
 * compression still leads to an upload.
 */
package app.ui.listener;

import com.orhanobut.logger.Logger;

import com.valmevik.module_main.ui.activity.EditActivity;

import java.io.File;

import top.zibin.luban.OnCompressListener;

public class CompressProgressCallback implements OnCompressListener {
    public final EditActivity activity;
    public final File file;

    public CompressProgressCallback(EditActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onStart() {
        Logger.d("qq压缩开始" + System.currentTimeMillis());
    }

    @Override
    public void onSuccess(File file) {
        Logger.d("qq压缩成功" + System.currentTimeMillis());
        // This file parameter shadows the field, so the compressed output is what gets uploaded
        // here.
        activity.editViewModel.uploadContent(activity.config, file);
    }

    @Override
    public void onError(Throwable e) {
        // fall back to the original file
        Logger.d("qq压缩失败" + System.currentTimeMillis() + e.getMessage());
        activity.editViewModel.uploadContent(activity.config, file);
    }
}
