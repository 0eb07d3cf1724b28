// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: the cache modes the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE,
    /** 先返回上次成功的结果，再请求网络 */
    FIRST_CACHE_THEN_REQUEST
}
