/*
 * Default text size, width and height for new text stickers; the size is read once at class load,
 * the other two on each call.
 */
package com.valmevik.module_main.constant;

import app.main.config.TextDefaults;

/**
 * Size of a new text sticker, the same as in the main editor.
 */
public class TextStickerConfig {
    public static final float DEFAULT_TEXT_SIZE = TextDefaults.DEFAULT_TEXT;

    public static float getDefaultWidth() {
        return TextDefaults.DEFAULT_WIDTH;
    }

    public static float getDefaultHeight() {
        return TextDefaults.DEFAULT_HEIGHT;
    }
}
