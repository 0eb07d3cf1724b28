/*
 * Holds the fixed bucket host and name read by ObsHelper and HttpClientManager, plus two login
 * reads from Hawk: the stored UserBean, which is null when absent, and a login flag that defaults
 * to false.
 */
package app.storage;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.bean.UserBean;

/**
 * Where the object store (page JSON, thumbnails, avatars) lives, and the login it is used with.
 */
public class ObsConfig {

    /** The bucket's own host (virtual-hosted style): an object is https://<bucket host>/<key>. */
    private static final String BUCKET_HOST = "shouzhang.obs.example.com";
    private static final String BUCKET_NAME = "shouzhang";

    public static String getBucketHost() {
        return BUCKET_HOST;
    }

    public static String getBucketName() {
        return BUCKET_NAME;
    }

    public static UserBean getUserBean() {
        return Hawk.get("user_info_bean");
    }

    public static boolean isUserLoggedIn() {
        return Hawk.get("user_is_login", false);
    }
}
