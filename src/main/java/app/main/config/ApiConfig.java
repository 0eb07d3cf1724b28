/*
 * Returns fixed prefixes; adding an index gives a drawable name such as "edit_mood_" + 1, which
 * AppInfoUtils.getResourceId can look up.
 */
package app.main.config;

/**
 * Name prefixes of the mood and weather icons ("edit_mood_1", "edit_weather_1" …).
 */
public class ApiConfig {

    public static String getMoodPrefix() {
        return "edit_mood_";
    }

    public static String getWeatherPrefix() {
        return "edit_weather_";
    }
}
