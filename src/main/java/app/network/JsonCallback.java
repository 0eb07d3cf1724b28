/*
 * Couples a request's parameters with a target class. onStart runs before sending and adds the
 * params and the Authorization header; convertResponse runs on the answer and turns the body into
 * a T or an error. The token and its type are read from Hawk at send time, so a new login applies
 * to the next request.
 */
package app.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * OkGo callback of the app: sends the given params and the stored login, and parses the body
 * (the bean's JSON) into the given class. A non-2xx answer fails with the body's "message";
 * 401 also posts ResultEvent(LOGIN_EXPIRED).
 */
public class JsonCallback<T> extends AbsCallback<T> {

    private final Map<String, ?> params;
    private final Class<T> clazz;

    public JsonCallback(Map<String, ?> params, Class<T> clazz) {
        this.params = params;
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // A null map and null values are skipped; every other value is sent as its String.valueOf
        // text, so 3 becomes "3".
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    request.params(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        String token = Hawk.get("access_token", "");
        if (!TextUtils.isEmpty(token)) {
            String type = Hawk.get("user_token_type", "");
            // With a stored type "Bearer" and a token abc the header is "Bearer abc"; with no type
            // it is the bare token.
            request.headers("Authorization", TextUtils.isEmpty(type) ? token : type + " " + token);
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // The body is read fully into a string before the response is closed; a missing body
        // counts as empty text.
        String json = body == null ? "" : body.string();
        response.close();
        // The expiry event is posted before the failure is thrown, so the app-wide handling
        // happens even though this request also fails.
        if (response.code() == 401) {
            EventBus.getDefault().post(new ResultEvent(ResultEvent.LOGIN_EXPIRED));
        }
        if (!response.isSuccessful()) {
            throw new IllegalStateException(errorMessage(json, response.code()));
        }
        // Gson returns null for empty text, so a 2xx reply with no body yields a null T.
        return new Gson().fromJson(json, clazz);
    }

    /**
     * Falls back to "HTTP <code>", e.g. "HTTP 500", when the body is not JSON, is not an object,
     * or has no non-null message.
     */
    private static String errorMessage(String json, int code) {
        try {
            JsonElement message = new JsonParser().parse(json).getAsJsonObject().get("message");
            if (message != null && !message.isJsonNull()) {
                return message.getAsString();
            }
        } catch (RuntimeException ignored) {
            // 不是 JSON
        }
        return "HTTP " + code;
    }
}
