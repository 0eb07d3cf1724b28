/*
 * Dispatches a named action plus a JSON string. "openWeb" starts WebActivity with page and share
 * extras, "openWechat" passes the raw JSON on to PermissionUtils, and "openQQGroup" extracts a
 * group key for PermissionUtils. An empty or unknown path does nothing. Any parse error, missing
 * field or start failure is caught and printed, so the action is silently dropped.
 */
package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.module_main.ui.activity.WebActivity;

import app.util.PermissionUtils;

public class H5Router {
    public static void handleOpenUrl(Context context, String path, String json) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            if (path.equals("openWeb")) {
                // All ten fields are required. A missing key makes get return null and the
                // following getAs call throw, which ends handling before any activity is started.
                // showShareBtn must be numeric.
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                String url = jsonObject.get("url").getAsString();
                String title = jsonObject.get("title").getAsString();
                int showShareBtn = jsonObject.get("showShareBtn").getAsInt();
                String shareType = jsonObject.get("shareType").getAsString();
                String shareUrl = jsonObject.get("shareUrl").getAsString();
                String shareTitle = jsonObject.get("shareTitle").getAsString();
                String shareContent = jsonObject.get("shareContent").getAsString();
                String shareThumb = jsonObject.get("shareThumb").getAsString();
                String shareDialogImg = jsonObject.get("shareDialogImg").getAsString();
                String activityId = jsonObject.get("activity_id").getAsString();
                Intent intent = new Intent(context, WebActivity.class);

                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("showShareBtn", showShareBtn);
                intent.putExtra("activity_id", activityId);
                intent.putExtra("shareInfo", new ShareInfoBean(shareType, shareUrl, shareTitle, shareContent, shareThumb, shareDialogImg));
                // No NEW_TASK flag is added, so the context is expected to be an Activity. From
                // another kind of context the start throws, and the catch below swallows the
                // exception.
                context.startActivity(intent);

            } else if (path.equals("openWechat")) {
                PermissionUtils.openWechat(context, json);
            } else if (path.equals("openQQGroup")){
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                String qqGroupKey = jsonObject.get("qqGroupKey").getAsString();
                PermissionUtils.joinQqGroup(context, qqGroupKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
