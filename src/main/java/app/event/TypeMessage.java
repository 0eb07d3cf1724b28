/*
 * A mutable event payload pairing a code in the 1025 range with optional text. The single-argument
 * constructor leaves text null.
 */
package app.event;

public class TypeMessage {

    public static final int SELECT_CATEGORY = 1025;

    public static final int CATEGORIES_CHANGED = 1026;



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

    public TypeMessage (int code, String text) {
        this.code = code;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TypeMessage(int code) {
        this.code = code;
    }
}
