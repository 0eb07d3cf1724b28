/*
 * Sends one GET through OkGo with JsonCallback, so the stored login is added and a 401 posts the
 * expiry event; the body is parsed into RemoteConfig. On success each non-null field is saved to
 * Hawk under its own key, and absent fields leave earlier values in place, so the screens keep the
 * last good values.
 */
package app.support;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_common.bean.AppNoteBean;
import com.valmevik.module_common.bean.AppVersionBean;

import java.util.HashMap;

import app.network.JsonCallback;

/**
 * Fetches the app's remote config (home notes, newest version, share image, page JSON version)
 * and keeps it in the prefs the screens read.
 */
public class RemoteConfigManager {

    private static final String CONFIG_URL = "https://api.example/other/config";

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public void fetchRemoteConfig() {
        // The singleton serves as the tag, so the request can be cancelled through OkGo by that
        // tag.
        OkGo.<RemoteConfig>get(CONFIG_URL).tag(this).execute(
                new JsonCallback<RemoteConfig>(new HashMap<String, String>(), RemoteConfig.class) {
                    @Override
                    public void onSuccess(Response<RemoteConfig> response) {
                        RemoteConfig config = response.body();
                        // A 2xx reply with no body parses to null, and the method stops here
                        // without writing anything.
                        if (config == null) {
                            return;
                        }
                        if (config.appNote != null) {
                            Hawk.put("app_note", config.appNote);
                        }
                        if (config.appInfo != null) {
                            Hawk.put("app_info", config.appInfo);
                        }
                        if (config.shareImageUrl != null) {
                            Hawk.put("shareImageUrl", config.shareImageUrl);
                        }
                        if (config.jsonVersion != null) {
                            Hawk.put("jsonVersion", config.jsonVersion);
                        }
                    }
                });
    }

    /** Body of GET /other/config. */
    public static class RemoteConfig {
        /**
         * The JSON keys app_note and app_info map onto these fields; the other two fields use
         * their own names as keys.
         */
        @SerializedName("app_note")
        AppNoteBean appNote;
        @SerializedName("app_info")
        AppVersionBean appInfo;
        String shareImageUrl;
        String jsonVersion;
    }
}
