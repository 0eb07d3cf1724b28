/*
 * Holds a version string and a list of new-material entries, each with title, desc, number and
 * content.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 新素材提示（/source/paster/new）。
 */
public class NewMaterialBean {
    public String version;
    public List<DataBean> data;

    public String getVersion() {
        return version;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String title;
        public String desc;
        /**
         * number is a string, so it is shown or compared as text, not added.
         */
        public String number;
        public String content;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getNumber() {
            return number;
        }

        public String getContent() {
            return content;
        }
    }
}
