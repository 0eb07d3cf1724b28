/*
 * Three constructors match the three ways it is filled: a type with a template flag, a type with
 * loaded pictures, or a list item with a type and flag.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * What the editor needs to add a brush: its type (image/imageColor/line/tape), its loaded
 * pictures, and the list item it came from (null for brushes rebuilt from a saved page).
 */
public class BrushParamBean {
    public String brushType;
    public List<BrushWrap> brushWrapList;
    public boolean isTemplate;
    public BrushBean.BrushItemBean itemBean;

    /**
     * brushWrapList and itemBean stay null with this constructor.
     */
    public BrushParamBean(String brushType, boolean isTemplate) {
        this.brushType = brushType;
        this.isTemplate = isTemplate;
    }

    /**
     * isTemplate stays false and itemBean stays null, so this form carries pictures that are
     * already loaded.
     */
    public BrushParamBean(String brushType, List<BrushWrap> brushWrapList) {
        this.brushType = brushType;
        this.brushWrapList = brushWrapList;
    }

    public BrushParamBean(BrushBean.BrushItemBean itemBean, String brushType, boolean isTemplate) {
        this.itemBean = itemBean;
        this.brushType = brushType;
        this.isTemplate = isTemplate;
    }
}
