/*
 * Immutable row of a permission explanation list: an icon resource id plus title and description
 * text, all fixed by the constructor.
 */
package com.valmevik.module_main.bean;

public class PermissionItemBean {
    public final int icon;
    public final String title;
    public final String desc;

    public PermissionItemBean(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
