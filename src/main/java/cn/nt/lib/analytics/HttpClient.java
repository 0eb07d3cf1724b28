/*
 * Holds one lazily built OkHttpClient for analytics uploads and a connectivity check against the
 * analytics context. Also provides thin shortcuts that start OkGo GET and POST requests or cancel
 * them by tag.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import app.network.HttpClientManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * HTTP of the analytics reports (own OkHttp client), plus the app's shortcuts to OkGo requests.
 */
@SuppressWarnings("rawtypes")
public class HttpClient {

    /**
     * Media type for JSON request bodies, encoded as UTF-8.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * Created on the first getClient call and reused for the rest of the process's life.
     */
    private static OkHttpClient client;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that racing first calls build only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = HttpClientManager.createLoggingClient();
        }
        return client;
    }

    public static boolean isOnline() {
        // Reaches the connectivity service through ReportUtils.context, which must be set before
        // this runs.
        ConnectivityManager manager = (ConnectivityManager) ReportUtils.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static GetRequest get(String url) {
        return OkGo.get(url);
    }

    public static PostRequest request(String url) {
        return OkGo.post(url);
    }

    /**
     * 取消以 tag(通常是请求地址)标记的请求
     */
    public void cancelRequest(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
