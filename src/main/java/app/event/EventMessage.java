/*
 * A mutable event payload pairing a code from the constants below with optional text. Its codes
 * sit in the 513 range.
 */
package app.event;

public class EventMessage {

    public static final int BOOKS_CHANGED = 513;

    public static final int COVER_CHOSEN = 514;

    public static final int BOOKS_LOADED = 515;


    public int code;

    public String text;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public EventMessage (int code, String text) {
        this.code = code;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * text stays null until setText is called.
     */
    public EventMessage(int code) {
        this.code = code;
    }
}
