/*
 * Holds a color string and whether it is the chosen one, and selected is mutable so a picker can
 * move the choice between items.
 */
package com.valmevik.module_main.bean;

public class ColorBean {
    public String color;
    public boolean selected;

    public ColorBean(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
