// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: the request builder. GET/DELETE send their
// params as the query, POST/PUT as a form body; FIRST_CACHE_THEN_REQUEST first answers from the last good
// body kept for the URL (in memory and in the app's cache dir), then from the network.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    /**
     * Cached bodies sit in this static map and in one file per key under the app's cache dir, and
     * they never expire; OkGo itself keeps cached responses in its own SQLite database, each with
     * a cache time.
     */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private final String url;
    private final String method;
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** 异步执行：onStart 之后才组装请求，所以 onStart 里加的参数和请求头都会发出去 */
    public void execute(Callback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(() -> {
            callback.onStart(this);
            okhttp3.Request request;
            try {
                request = build(okGo);
            } catch (RuntimeException e) {
                callback.onError(Response.error(false, null, e));
                callback.onFinish();
                return;
            }
            // The key is the built URL, so GET and DELETE keys include the params, but POST or PUT
            // requests to one URL share an entry; OkGo builds its default key from the URL plus
            // params and also accepts one through cacheKey().
            String cacheKey = request.url().toString();
            boolean useCache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST;
            byte[] last = useCache ? readCache(okGo, cacheKey) : null;
            if (last != null) {
                okhttp3.Response raw = new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create(null, last)).build();
                try {
                    callback.onCacheSuccess(Response.success(true, callback.convertResponse(raw), raw));
                } catch (Throwable ignored) {
                    // 缓存不能用，只等网络结果
                }
            }
            okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        deliver(okGo, callback, Response.error(false, null, e));
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    try {
                        okhttp3.Response source = raw;
                        byte[] bytes = null;
                        if (useCache && raw.body() != null) {
                            bytes = raw.body().bytes();
                            source = raw.newBuilder().body(ResponseBody.create(raw.body().contentType(), bytes)).build();
                        }
                        T body = callback.convertResponse(source);
                        if (bytes != null && raw.isSuccessful()) {
                            writeCache(okGo, cacheKey, bytes);
                        }
                        if (!call.isCanceled()) {
                            deliver(okGo, callback, Response.success(false, body, raw));
                        }
                    } catch (Throwable e) {
                        if (!call.isCanceled()) {
                            deliver(okGo, callback, Response.error(false, raw, e));
                        }
                    }
                }
            });
        });
    }

    private okhttp3.Request build(OkGo okGo) {
        boolean form = "POST".equals(method) || "PUT".equals(method);
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form) {
                body.add(param.getKey(), param.getValue());
            } else {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).tag(tag)
                .method(method, form ? body.build() : null);
        for (Map.Entry<String, String> header : okGo.getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    private static <T> void deliver(OkGo okGo, Callback<T> callback, Response<T> response) {
        okGo.getDelivery().post(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }

    private static File cacheFile(OkGo okGo, String key) {
        return okGo.getContext() == null ? null
                : new File(okGo.getContext().getCacheDir(), "okgo/" + ByteString.encodeUtf8(key).md5().hex());
    }

    private static byte[] readCache(OkGo okGo, String key) {
        byte[] bytes = CACHE.get(key);
        File file = cacheFile(okGo, key);
        if (bytes == null && file != null && file.exists()) {
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                bytes = source.readByteArray();
                CACHE.put(key, bytes);
            } catch (IOException ignored) {
                // 读不到就当没有缓存
            }
        }
        return bytes;
    }

    private static void writeCache(OkGo okGo, String key, byte[] bytes) {
        CACHE.put(key, bytes);
        File file = cacheFile(okGo, key);
        if (file != null) {
            file.getParentFile().mkdirs();
            try {
                Okio.buffer(Okio.sink(file)).write(bytes).close();
            } catch (IOException ignored) {
                // 只留内存缓存
            }
        }
    }
}
