// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: download progress.
package com.lzy.okgo.model;

public class Progress {

    /** 已下载字节数 */
    public long currentSize;
    /** 总字节数，未知时为 -1 */
    public long totalSize;
    /** 0 到 1 */
    public float fraction;
}
