/*
 * Builds no service: it returns HttpClientManager.redirect's result, so null and non-URL text such
 * as a file path come back unchanged.
 */
package app.support;

import app.network.HttpClientManager;

/**
 * Turns a URL from the data into the one to load (backend URLs follow the "backend.url" setting;
 * local paths stay as they are).
 */
public class ApiServiceFactory {

    public static String createApiService(String url) {
        return HttpClientManager.redirect(url);
    }
}
