/*
 * Builds a new list on every call, wrapping each colour string of ColorPalettes' default palette
 * in a TextColorBean in palette order, so changing the returned list does not affect later calls.
 */
package app.main.config;

import com.valmevik.module_main.bean.TextColorBean;

import java.util.ArrayList;
import java.util.List;

import app.theme.ColorPalettes;

/**
 * Colours offered for text: the default palette.
 */
public class TextColors {

    public static List<TextColorBean> getTextColors() {
        List<TextColorBean> colors = new ArrayList<>();
        for (String color : ColorPalettes.getDefaultPalette()) {
            colors.add(new TextColorBean(color));
        }
        return colors;
    }
}
