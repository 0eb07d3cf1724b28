// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the platforms the app uses.
package com.umeng.socialize.bean;

/**
 * Umeng's enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
