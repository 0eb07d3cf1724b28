/*
 * Wraps the book list reply; data holds one entry per journal book.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * /journal/books
 */
public class ShouZhangBookListBean {
    public List<ShouZhangBookBean> data;

    public List<ShouZhangBookBean> getData() {
        return data;
    }
}
