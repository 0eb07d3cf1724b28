/*
 * Wraps a background item to mark it as ready to draw, and adds no data of its own.
 */
package com.valmevik.module_main.bean;

/**
 * A background whose image has been downloaded and can be drawn now.
 */
public class BacBeanWrap {
    public final BacBean.BacItemBean bacBean;

    public BacBeanWrap(BacBean.BacItemBean bacBean) {
        this.bacBean = bacBean;
    }

    public BacBean.BacItemBean getBacBean() {
        return bacBean;
    }
}
