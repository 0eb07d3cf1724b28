/*
 * Uploads and downloads files by key with one shared plain OkHttpClient. Each URL first passes
 * through HttpClientManager.redirect, so the backend.url setting applies here too even though this
 * client lacks the logging interceptor. Both calls block and report through ResultCallBack on the
 * calling thread; a null callback is allowed.
 */
package app.obs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.network.HttpClientManager;
import app.storage.ObsConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Object store over plain HTTP: an object is https://&lt;bucketHost&gt;/&lt;key&gt;,
 * PUT uploads it, GET downloads it. Calls block; run them off the main thread.
 */
public class ObsHelper {

    public interface ResultCallBack {
        void onSuccess();

        void onFailure();
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String getObjectUrl(String bucketName, String key) {
        // Builds the URL from ObsConfig's bucket host and the key, which is appended as given.
        return "https://" + ObsConfig.getBucketHost() + "/" + key;
    }

    public static void upload(String bucketName, String key, File file, ResultCallBack callBack) {
        Request request = new Request.Builder().url(HttpClientManager.redirect(getObjectUrl(bucketName, key)))
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            finish(response.isSuccessful(), callBack);
        } catch (IOException e) {
            finish(false, callBack);
        }
    }

    public static void download(String bucketName, String key, File file, ResultCallBack callBack) {
        Request request = new Request.Builder().url(HttpClientManager.redirect(getObjectUrl(bucketName, key))).get().build();
        // Stays false unless the whole body was written, so a non-2xx or bodiless reply reports
        // failure and leaves the file untouched.
        boolean ok = false;
        try (Response response = CLIENT.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                File dir = file.getParentFile();
                // Missing parent folders are made first, since opening the sink does not create
                // them.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = response.body().byteStream(); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(Okio.source(in));
                }
                ok = true;
            }
        } catch (IOException e) {
            // Any IOException, including one from the call itself, deletes whatever is at the
            // path, a file that existed before the call included, so no truncated copy is left.
            file.delete();
        }
        finish(ok, callBack);
    }

    /**
     * Maps the outcome to one callback method; with no callback the result is dropped.
     */
    private static void finish(boolean ok, ResultCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (ok) {
            callBack.onSuccess();
        } else {
            callBack.onFailure();
        }
    }
}
