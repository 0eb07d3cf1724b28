// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: the request callback, all on the main thread
// except convertResponse, which runs on the network thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    /** 请求发出前调用，可在这里给 request 加参数和请求头 */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    /** 把网络响应转成结果，抛出的异常交给 onError */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
