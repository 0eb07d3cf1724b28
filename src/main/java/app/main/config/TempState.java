/*
 * Holds one static string for the whole process; it starts empty, is never saved to disk, and
 * setTempText stores whatever is passed, null included.
 */
package app.main.config;

/**
 * Text typed in the text editor but not confirmed yet, kept while the editor is closed.
 */
public class TempState {

    private static String tempText = "";

    public static String getTempText() {
        return tempText;
    }

    public static void setTempText(String text) {
        tempText = text;
    }
}
