/*
 * Holds the background categories, each with an id and title from the server and a choosed flag
 * the client sets.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 背景分类（/source/category/backgroud）。
 */
public class BacCategoryBean {
    public List<BacCategoryListBean> data;

    public List<BacCategoryListBean> getData() {
        return data;
    }

    public static class BacCategoryListBean {
        public String id;
        public String title;
        /**
         * Client state only: the selected tab.
         */
        public boolean choosed;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChoosed() {
            return choosed;
        }

        /**
         * Nothing here clears the other categories, so keeping only one tab chosen is left to the
         * caller.
         */
        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }
}
