/*
 * Answers whether a user is logged in, as ObsConfig reports it.
 */
package com.valmevik.module_main.utils;

import app.storage.ObsConfig;

public class LoginHelper {
    public static boolean isLogin() {
        return ObsConfig.isUserLoggedIn();
    }
}
