/*
 * Fixed pixel values that are not scaled by screen density: a new sticker is 400 by 120 with 48 px
 * text.
 */
package app.main.config;

/**
 * Size of a new text sticker (px) and its text size (px, 16sp on a 3x screen).
 */
public class TextDefaults {
    public static final float DEFAULT_WIDTH = 400F;
    public static final float DEFAULT_HEIGHT = 120F;
    public static final float DEFAULT_TEXT = 48F;
}
