/*
 * OkHttp callback shared by every report request; it only logs outcomes and never retries or
 * re-caches a report.
 */
package cn.nt.lib.analytics;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpCallback implements Callback {
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        AnalyticsLog.logError("send message failed: " + e.getMessage(), null);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
            ResponseBody responseBody = response.body();
            // Unsuccessful responses or empty bodies produce no log; reading the body can throw,
            // which is caught and printed.
            if (responseBody != null && response.isSuccessful()) {
                String message = responseBody.string();
                AnalyticsLog.log("send message succeed:" + message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
