/*
 * Immutable event value: all three fields are final and set once in the constructor, so receivers
 * cannot change an event that other subscribers also see.
 */
package com.app.main.event;

/**
 * An edit step sent over EventBus: what kind of change (type), "undo"/"redo" (action) and the
 * state to apply (data).
 */
public class MessageEvent {

    private final int type;
    private final String action;
    private final Object data;

    public MessageEvent(int type, String action, Object data) {
        this.type = type;
        this.action = action;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
