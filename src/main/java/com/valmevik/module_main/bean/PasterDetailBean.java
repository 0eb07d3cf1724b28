/*
 * Holds the parsed reply for one sticker pack's details: a list of entries, each carrying a single
 * content string.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 贴纸包详情（/source/paster_detail/{id}）。
 */
public class PasterDetailBean {
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        public String content;

        public String getContent() {
            return content;
        }
    }
}
