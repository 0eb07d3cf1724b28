/*
 * One colour swatch, kept as text that TextColorAdapter parses with Color.parseColor.
 */
package com.valmevik.module_main.bean;

public class TextColorBean {
    public final String color;

    public TextColorBean(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
