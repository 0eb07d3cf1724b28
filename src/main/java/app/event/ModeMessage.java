/*
 * An event payload with a code and text. Unlike its siblings, it has only a two-argument
 * constructor, so text must be supplied at creation.
 */
package app.event;

public class ModeMessage {


    public static final int SHARE_INFO = 1281;

    public static final int ACTIVITY_SHARED = 1282;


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



    public ModeMessage (int code, String text) {
        this.code = code;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
