/*
 * Holds one page of backgrounds, where total covers the whole list and data holds only this page.
 * Each item implements MultiItemEntity, so a multi-type adapter picks the row layout from
 * getItemType.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 背景列表的一页（/source/backgroud/{id}）。
 */
public class BacBean {
    public int total;
    /**
     * data.size() is this page's count, while total spans every page.
     */
    public List<BacItemBean> data;

    public int getTotal() {
        return total;
    }

    public List<BacItemBean> getData() {
        return data;
    }

    public static class BacItemBean implements MultiItemEntity {
        public String id;
        public String thumbnail;
        public String content;
        /**
         * 填充方式：1 平铺，2 按宽缩放，3 拉伸中间
         */
        public String type;
        /**
         * 0 = the color/photo tile row, 1 = a background from the server (the default for parsed
         * items, since Gson runs the no-arg constructor).
         */
        public int itemType = 1;

        /**
         * Used by parsing, and leaves every field but itemType unset.
         */
        public BacItemBean() {
        }

        /**
         * Builds a local row in code, such as itemType 0 for the tile row, and its server fields
         * stay null.
         */
        public BacItemBean(int itemType) {
            this.itemType = itemType;
        }

        public String getId() {
            return id;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
