/*
 * Wraps a font file, fixed at construction, with an isSelected flag that can change.
 */
package com.valmevik.module_main.bean;

import java.io.File;

/**
 * A downloaded font file.
 */
public class LocalFont {
    public final File fontFile;

    public boolean isSelected;

    public LocalFont(File fontFile) {
        this.fontFile = fontFile;
    }

    public File getFontFile() {
        return fontFile;
    }
}
