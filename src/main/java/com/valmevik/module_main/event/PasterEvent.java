package com.valmevik.module_main.event;

/**
 * 1025 select the sticker category whose id is message, 1026 reload the categories.
 */
public class PasterEvent {
    public final int type;
    public final String message;

    public PasterEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
