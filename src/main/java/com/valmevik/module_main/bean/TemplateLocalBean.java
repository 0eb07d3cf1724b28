/*
 * Pairs a local template's name and cover path with a selection flag, exposed both as public
 * fields and through accessors.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class TemplateLocalBean implements Serializable {
    /**
     * 本地模版的名字
     */
    public String localName;
    /**
     * 本地模版的封面图片路径
     */
    public String localThumb;

    public boolean isSelected;//是否选中

    public TemplateLocalBean() {
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Sets the name and thumbnail path only; isSelected starts false, just as it does with the
     * empty constructor.
     */
    public TemplateLocalBean(String localName, String localThumb) {
        this.localName = localName;
        this.localThumb = localThumb;
    }
}
