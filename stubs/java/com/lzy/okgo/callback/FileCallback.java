// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: saves the response body as a file,
// reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    /** 进度最多每 300ms 回调一次 */
    private static final long REFRESH_MS = 300;

    private final String destFileDir;
    private final String destFileName;

    /**
     * A null dir or name is passed straight to File, which throws NullPointerException. The
     * library instead falls back to a default download folder, and to a file name taken from the
     * response.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= REFRESH_MS) {
                    lastReport = now;
                    postProgress(current, total);
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        postProgress(current, total > 0 ? total : current);
        return file;
    }

    private void postProgress(long current, long total) {
        Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        progress.fraction = total > 0 ? (float) current / total : 0f;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress));
    }
}
