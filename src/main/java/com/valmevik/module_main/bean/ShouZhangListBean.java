/*
 * One page of a book's journal pages; last_page gives the highest page number, where paging can
 * stop.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * One page of /journal/{bookId}/sections.
 */
public class ShouZhangListBean {
    public List<ShouZhangBean> data;
    public int last_page;

    public List<ShouZhangBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
