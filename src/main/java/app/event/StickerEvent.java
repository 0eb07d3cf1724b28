/*
 * Passes its type, action text and payload unchanged to the MessageEvent parent and adds no fields
 * or behaviour of its own.
 */
package app.event;

import com.app.main.event.MessageEvent;

/**
 * An undo/redo step of the sticker view; EditActivity receives it as a MessageEvent.
 */
public class StickerEvent extends MessageEvent {

    public StickerEvent(int type, String action, Object data) {
        super(type, action, data);
    }
}
