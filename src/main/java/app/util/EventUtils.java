/*
 * Forwards analytics events to MobclickAgent with the context from AppContextHolder: by event id
 * alone, with one label, or with a string map counted with value 1.
 */
package app.util;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class EventUtils {
    public static void trackEvent(String eventId) {
        MobclickAgent.onEvent(AppContextHolder.getContext(), eventId);
    }

    public static void trackEventWithLabel(String eventId, String label) {
        MobclickAgent.onEvent(AppContextHolder.getContext(), eventId, label);
    }

    public static void trackEventWithValues(String eventId, Map<String, String> values) {
        MobclickAgent.onEventValue(AppContextHolder.getContext(), eventId, values, 1);
    }
}
