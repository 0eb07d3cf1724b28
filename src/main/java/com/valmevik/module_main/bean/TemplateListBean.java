/*
 * One page of the template list; last_page gives the highest page number, where paging can stop.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * One page of /source/template.
 */
public class TemplateListBean {
    public List<TemplateBean> data;
    public int last_page;

    public List<TemplateBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
