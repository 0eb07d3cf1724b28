/*
 * The user's own sticker packs as the manage screen lists them. Each entry has a numeric id sent
 * as text, a title, a thumbnail and isBuilt; updatePasterOrder takes such ids as integers.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 我的贴纸（/source/userpaster）。
 */
public class UserPasterBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * numeric
         */
        public String id;
        public String title;
        public String thumbnail;
        /**
         * 1 = built in, cannot be removed
         */
        public int isBuilt;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getIsBuilt() {
            return isBuilt;
        }
    }
}
