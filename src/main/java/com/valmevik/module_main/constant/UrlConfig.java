/*
 * Turns a resource path from server data into its full load address, as text via String.valueOf.
 */
package com.valmevik.module_main.constant;

import app.support.ApiServiceFactory;

public class UrlConfig {
    /**
     * The address a resource URL from the data is loaded from, as for every other image.
     */
    public static String getFullUrl(String url) {
        return String.valueOf(ApiServiceFactory.createApiService(url));
    }
}
