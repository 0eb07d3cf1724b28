/*
 * Builds a client with 15 s connect and 30 s read timeouts whose interceptor rewrites backend URLs
 * and logs the method, final URL and status of every call. The HttpUrl form of redirect does the
 * rewrite; the String form wraps it for callers that hold text URLs, such as ObsHelper. The
 * property is read on every call, so changing it affects the next request.
 */
package app.network;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.storage.ObsConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the OkHttpClient handed to OkGo. When the system property "backend.url" is set, requests
 * to the app's own hosts go to that address instead (same path and query).
 */
public class HttpClientManager {

    private static final String TAG = "HttpClient";

    /**
     * Hosts are matched exactly, with no subdomains; the bucket host from ObsConfig is accepted as
     * well.
     */
    private static final List<String> BACKEND_HOSTS = Arrays.asList("api.example", "api.service.example",
            "api.app.example", "api.diary-app.example", "mapi.report.example", "cdn.example");

    public static OkHttpClient createLoggingClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl target = redirect(request.url());
                    // redirect returns the very same instance when nothing changes, so an identity
                    // check is enough to skip rebuilding the request.
                    if (target != request.url()) {
                        request = request.newBuilder().url(target).build();
                    }
                    Response response = chain.proceed(request);
                    Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                    return response;
                })
                .build();
    }

    /**
     * 把后台地址改到 backend.url;未设置或不是后台的地址原样返回。
     */
    public static String redirect(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl target = redirect(parsed);
        // The same identity rule applies here: an unchanged URL comes back as the caller's own
        // string rather than re-serialised, so its exact spelling is kept.
        return target == parsed ? url : target.toString();
    }

    static HttpUrl redirect(HttpUrl url) {
        String backend = System.getProperty("backend.url");
        HttpUrl base = backend == null ? null : HttpUrl.parse(backend);
        // Redirects only when the property parses as an http(s) URL and the host is a backend
        // host; an unparsable property value leaves every URL alone.
        if (base == null || !(BACKEND_HOSTS.contains(url.host()) || url.host().equals(ObsConfig.getBucketHost()))) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
