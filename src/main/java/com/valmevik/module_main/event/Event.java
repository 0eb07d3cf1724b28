package com.valmevik.module_main.event;

/**
 * Editor event: 3 background replaced (data = the old background), 4 undo/redo state (data = 0..3),
 * 5/6 add/remove half a page.
 */
public class Event {
    public final int type;
    public final String message;
    public final Object data;

    public Event(int type, String message, Object data) {
        this.type = type;
        this.message = message;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
