package com.valmevik.module_main.event;

/**
 * A page was published: num = the user's page count, thumbnail = its image URL.
 */
public class HandBookCreatedEvent {
    public final int code;
    public final int num;
    public final String thumbnail;

    public HandBookCreatedEvent(int code, int num, String thumbnail) {
        this.code = code;
        this.num = num;
        this.thumbnail = thumbnail;
    }
}
