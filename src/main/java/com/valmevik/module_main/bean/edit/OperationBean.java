/*
 * Bundles an int type with the object it concerns: a single ViewsBean, a list of ViewsBeans in
 * bgViewsBeanData, both, or a Sticker. Each constructor fills only the payload it is given and
 * leaves the rest null, so readers must use the field that matches how the instance was built.
 * References are stored as passed, so later edits to the bean or list show through this object.
 */
package com.valmevik.module_main.bean.edit;

import app.album.Sticker;

import java.io.Serializable;
import java.util.List;

public class OperationBean implements Serializable {

    public int type;
    public ConfigBean.ContentBean.ViewsBean bean;
    public List<ConfigBean.ContentBean.ViewsBean> bgViewsBeanData;
    public Sticker sticker;

    /**
     * Leaves type 0 and every payload null until the setters run.
     */
    public OperationBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ConfigBean.ContentBean.ViewsBean getBean() {
        return bean;
    }

    public void setBean(ConfigBean.ContentBean.ViewsBean bean) {
        this.bean = bean;
    }

    public List<ConfigBean.ContentBean.ViewsBean> getBgViewsBeanData() {
        return bgViewsBeanData;
    }

    public void setBgViewsBeanData(List<ConfigBean.ContentBean.ViewsBean> bgViewsBeanData) {
        this.bgViewsBeanData = bgViewsBeanData;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public OperationBean(int type, ConfigBean.ContentBean.ViewsBean bean) {
        this.type = type;
        this.bean = bean;
    }

    public OperationBean(int type, List<ConfigBean.ContentBean.ViewsBean> bgViewsBeanData) {
        this.type = type;
        this.bgViewsBeanData = bgViewsBeanData;
    }

    public OperationBean(int type, ConfigBean.ContentBean.ViewsBean bean, List<ConfigBean.ContentBean.ViewsBean> bgViewsBeanData) {
        this.type = type;
        this.bean = bean;
        this.bgViewsBeanData = bgViewsBeanData;
    }

    public OperationBean(int type, Sticker sticker) {
        this.type = type;
        this.sticker = sticker;
    }
}
