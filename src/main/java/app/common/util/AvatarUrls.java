/*
 * Builds an avatar's object path and its https URL from the user id stored in Hawk under
 * "user_info_bean". When no bean is stored there, getId is called on null and throws.
 */
package app.common.util;

import com.valmevik.module_main.bean.UserBean;

import app.storage.ObsConfig;
import com.orhanobut.hawk.Hawk;

/**
 * @ClassName: AvatarUrls
 * @Description: 头像url地址
 */
public class AvatarUrls {
    public static String getAvatarUrl(String avatarId){
        String userId = ((UserBean) Hawk.get("user_info_bean")).getId();
        // Joins the host, path prefix, user id and avatar id with no separator between the last
        // three.
        return "https://"+ ObsConfig.getBucketHost()+"/avtor/android"+userId+avatarId+".jpg";
    }

    public static String getAvatarPath(String avatarId){
        String userId = ((UserBean) Hawk.get("user_info_bean")).getId();
        return "avtor/android"+userId+avatarId+".jpg";
    }
}
