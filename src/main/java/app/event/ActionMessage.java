/*
 * A mutable event payload with a code, an optional subCode and optional text. Its codes start at
 * 769, apart from the other message classes' ranges, so handlers can tell the types apart by
 * value.
 */
package app.event;

public class ActionMessage {

    public static final int PAGES_CHANGED = 769;

    public static final int PAGE_PUBLISHED = 770;

    public static final int CREATE_PAGE = 771;

    public static final int SHOW_GRID = 772;

    public static final int SHOW_EDIT_BUTTON = 773;



    public int code;

    public int subCode;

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

    public int getSubCode() {
        return subCode;
    }

    /**
     * subCode is left at 0 here. The one-argument constructor also leaves text null.
     */
    public ActionMessage (int code, String text) {
        this.code = code;
        this.text = text;
    }

    public ActionMessage(int code, int subCode, String text) {
        this.code = code;
        this.subCode = subCode;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ActionMessage(int code) {
        this.code = code;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }
}
