/*
 * Pairs two final URL strings, json and thumbnail, so that they travel together as one value.
 */
package com.valmevik.module_main.bean;

/**
 * Object-store URLs of an uploaded page: its JSON and its thumbnail.
 */
public class CrateShouZhangWrap {
    public final String json;
    public final String thumbnail;

    public CrateShouZhangWrap(String json, String thumbnail) {
        this.json = json;
        this.thumbnail = thumbnail;
    }

    public String getJson() {
        return json;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
