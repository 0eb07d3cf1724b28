/*
 * Holds one page of memory entries, with last_page for paging. Each entry keeps its id, cover,
 * title, content and date as strings.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 我的记忆图鉴（/illustrate/my）。
 */
public class MemoryBean {
    public List<DataBean> data;
    public int last_page;

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public static class DataBean {
        public String id;
        public String cover;
        public String title;
        public String content;
        /**
         * date stays a string and is never parsed here, so any formatting is up to the caller.
         */
        public String date;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }
    }
}
