/*
 * Carries the newest version as a name string and an integer build number, both read-only here.
 */
package com.valmevik.module_common.bean;

/**
 * Newest version of the app (remote config "app_info").
 */
public class AppVersionBean {

    private String version;
    private int build;

    public String getVersion() {
        return version;
    }

    public int getBuild() {
        return build;
    }
}
