/*
 * Singleton that runs each download as an OkHttp call on the client's threads, streams the body
 * into a file, and posts the result to the main thread. download records the call under its url,
 * finish removes it and sets the status, and cancel looks it up to abort it.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.network.HttpClientManager;
import app.support.StorageUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads files (fonts …) into a folder of the app; the callback runs on the main thread.
 */
public class DownloadManager {

    public interface DownloadCallback {
        void onError(DownloadEntity entity);

        void onFinish(DownloadEntity entity);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the url as passed, not the redirected one; a second download of the same url
     * replaces the first entry.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 下载 url 到 StorageUtils.getSubDir(subDir)/fileName
     */
    public void download(String url, String subDir, String fileName, DownloadCallback callback) {
        DownloadEntity entity = new DownloadEntity(url, new File(StorageUtils.getSubDir(subDir), fileName));
        Call call = client.newCall(new Request.Builder().url(HttpClientManager.redirect(url)).build());
        calls.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also ends up here, so cancel leads to onError.
                finish(entity, false, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                // The sink is opened before the status check, so the target file is created even
                // for an error response. Both resources are closed before finish runs.
                try (Response r = response; BufferedSink sink = Okio.buffer(Okio.sink(entity.file))) {
                    if (r.isSuccessful() && r.body() != null) {
                        sink.writeAll(r.body().source());
                        ok = true;
                    }
                } catch (IOException e) {
                    ok = false;
                }
                if (!ok) {
                    // Deletes the empty or partly written file so a failed download leaves no
                    // partial file.
                    entity.file.delete();
                }
                finish(entity, ok, callback);
            }
        });
    }

    public void cancel(String url) {
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    private void finish(DownloadEntity entity, boolean ok, DownloadCallback callback) {
        calls.remove(entity.url);
        entity.status = ok ? 0 : 1;
        // OkHttp delivers results on a worker thread; posting moves both outcomes onto the main
        // thread.
        mainHandler.post(() -> {
            if (ok) {
                callback.onFinish(entity);
            } else {
                callback.onError(entity);
            }
        });
    }
}
