/*
 * Builds fresh lists of hex color strings for palette choices. Each public palette puts three
 * neutral entries in front of the same list from getBasePalette, so base colors start at index 3
 * in every palette. Each call returns a new ArrayList that the caller can change without affecting
 * later calls.
 */
package app.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * 调色板
 */
public class ColorPalettes {

    /**
     * 默认调色板。
     */
    public static List<String> getDefaultPalette(){
        // White, grey and black, then the 51 base colors, for 54 entries in all.
        List<String> colors = new ArrayList<>();
        colors.add("#FFFFFF");
        colors.add("#787878");
        colors.add("#000000");
        colors.addAll(getBasePalette());
        return  colors;
    }

    /**
     * 基础调色板
     */
    public static List<String> getBasePalette(){
        // 51 entries in #RRGGBB form, in a fixed order. The other palettes append this list
        // unchanged, so reordering it shifts indexes in all of them.
        List<String> colors = new ArrayList<>();
        colors.add("#542D1C");
        colors.add("#6C1818");
        colors.add("#B86D39");
        colors.add("#FA7000");
        colors.add("#A6805F");
        colors.add("#F27D67");
        colors.add("#B38470");
        colors.add("#E78B86");
        colors.add("#F0A698");
        colors.add("#F7B102");
        colors.add("#DCC267");
        colors.add("#FECA6B");
        colors.add("#F0DF3E");
        colors.add("#FAC599");
        colors.add("#F7DB9E");
        colors.add("#D8CFBF");
        colors.add("#F3DDCC");
        colors.add("#603666");
        colors.add("#884C82");
        colors.add("#BF63FA");
        colors.add("#80709C");
        colors.add("#C7A6D2");
        colors.add("#A095E2");
        colors.add("#DBBBD2");
        colors.add("#CCA4AB");
        colors.add("#B7B2CF");
        colors.add("#EACADF");
        colors.add("#F3D0D4");
        colors.add("#EFDFE2");
        colors.add("#424C3B");
        colors.add("#08585A");
        colors.add("#215B37");
        colors.add("#387955");
        colors.add("#567454");
        colors.add("#7C937E");
        colors.add("#71BA86");
        colors.add("#7DD197");
        colors.add("#C6D8A5");
        colors.add("#BFE5C7");
        colors.add("#C3F69E");
        colors.add("#C1FCD4");
        colors.add("#002E45");
        colors.add("#1B384E");
        colors.add("#122663");
        colors.add("#384B8B");
        colors.add("#0A9298");
        colors.add("#2399B7");
        colors.add("#6790C5");
        colors.add("#8AC4DF");
        colors.add("#AAD1E2");
        colors.add("#C6E3F0");
        return  colors;
    }

    /**
     * 交换调色板
     */
    public static List<String> getSwappedPalette(){
        // Same as the default palette with the first two entries exchanged: grey at index 0 and
        // white at 1, with black still at 2.
        List<String> colors = new ArrayList<>();
        colors.add("#787878");
        colors.add("#FFFFFF");
        colors.add("#000000");
        colors.addAll(getBasePalette());
        return  colors;
    }

    /**
     * 暗黑调色板
     */
    public static List<String> getDarkPalette(){
        // Reverses the default's light and dark ends: near-black at index 0 and white at index 2,
        // with grey still at 1.
        List<String> colors = new ArrayList<>();
        colors.add("#0C0C0C");
        colors.add("#787878");
        colors.add("#FFFFFF");
        colors.addAll(getBasePalette());
        return  colors;
    }


}
