/*
 * Maps the common-questions reply: top-level date, title and qq strings, and a list of entries
 * each holding a title, content and extra text. Fields are public and filled by JSON parsing; the
 * getters only read them back.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 常见问题（/other/problem）。
 */
public class QuestionBean {
    public String date;
    public String title;
    public String qq;
    public List<DataBean> data;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getQq() {
        return qq;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String title;
        public String content;
        public String extra;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getExtra() {
            return extra;
        }
    }
}
