package app.ui.listener;

import c.l.b.j_2;

import com.valmevik.module_main.ui.activity.EditActivity;

import java.io.File;

import k.a.a.g_2;

/**
 * Both outcomes hand an image to the view model, so editing continues even when compression fails.
 */
public class CompressProgressCallback implements g_2 {
    public final EditActivity activity;
    public final File file;

    public CompressProgressCallback(EditActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onStart() {
        j_2.b("qq压缩开始" + System.currentTimeMillis());
    }

    @Override
    public void a(File file) {
        j_2.b("qq压缩成功" + System.currentTimeMillis());
        // Here the parameter shadows the field, so this passes the compressed output rather than
        // the source file.
        EditActivity.getEditViewModel(activity).handleCompressedImage(EditActivity.getConfig(activity), file);
    }

    @Override
    public void onError(Throwable e) {
        // fall back to the original file
        j_2.b("qq压缩失败" + System.currentTimeMillis() + e.getMessage());
        // There is no parameter here, so `file` is the source file given to the constructor.
        EditActivity.getEditViewModel(activity).handleCompressedImage(EditActivity.getConfig(activity), file);
    }
}
