package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import c.f.a.o;
import c.f.a.q;

import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.module_main.ui.activity.WebActivity;

import app.util.PermissionUtils;

public class H5Router {
    public static void handleOpenUrl(Context context, String path, String json) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Paths are matched exactly; an unknown path does nothing. Any exception from parsing
            // or launching is printed and swallowed, so the caller gets no signal that nothing
            // opened.
            if (path.equals("openWeb")) {
                // The JSON keys must match exactly, including the snake_case "activity_id". The
                // extra names below must match what WebActivity reads.
                o jsonObject = new q().a(json).m();
                String url = jsonObject.a("url").r();
                String title = jsonObject.a("title").r();
                int showShareBtn = jsonObject.a("showShareBtn").j();
                String shareType = jsonObject.a("shareType").r();
                String shareUrl = jsonObject.a("shareUrl").r();
                String shareTitle = jsonObject.a("shareTitle").r();
                String shareContent = jsonObject.a("shareContent").r();
                String shareThumb = jsonObject.a("shareThumb").r();
                String shareDialogImg = jsonObject.a("shareDialogImg").r();
                String activityId = jsonObject.a("activity_id").r();
                Intent intent = new Intent(context, WebActivity.class);

                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("showShareBtn", showShareBtn);
                intent.putExtra("activity_id", activityId);
                intent.putExtra("shareInfo", new ShareInfoBean(shareType, shareUrl, shareTitle, shareContent, shareThumb, shareDialogImg));
                context.startActivity(intent);

            } else if (path.equals("openWechat")) {
                // The raw JSON is passed on unparsed.
                PermissionUtils.openWechat(context, json);
            } else if (path.equals("openQQGroup")){
                o jsonObject = new q().a(json).m();
                String qqGroupKey = jsonObject.a("qqGroupKey").r();
                PermissionUtils.joinQqGroup(context, qqGroupKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
