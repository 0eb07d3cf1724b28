/*
 * A mutable event payload pairing a code in the 257 range with optional text. The one-argument
 * constructor leaves the text null.
 */
package app.event;

public class OpMessage {

    public static final int LOGGED_IN = 257;

    public static final int USER_UPDATED = 258;

    public static final int OP_THIRD = 259;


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
    public OpMessage (int code, String text) {
        this.code = code;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public OpMessage(int code) {
        this.code = code;
    }
}
