/*
 * Wraps the cover list reply; data holds the cover choices as parsed.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * /source/cover
 */
public class ShouZhangBookCoverListBean {
    public List<ShouZhangBookCoverBean> data;

    public List<ShouZhangBookCoverBean> getData() {
        return data;
    }
}
