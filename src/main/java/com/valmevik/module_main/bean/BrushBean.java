/*
 * Holds one page of brushes, with last_page and total for paging. Each brush has a category code,
 * a thumbnail, a content string, a list of picture entries and three float line measures. The
 * snake_case fields and getters keep those names exactly as they are.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 画笔列表的一页（/source/brush）。
 */
public class BrushBean {
    /**
     * last_page is the number of the final page, so a loader knows more pages exist while the page
     * just read is below it.
     */
    public int last_page;
    public int total;
    public List<BrushItemBean> data;

    public int getLast_page() {
        return last_page;
    }

    public int getTotal() {
        return total;
    }

    public List<BrushItemBean> getData() {
        return data;
    }

    public static class BrushItemBean {
        public String id;
        /**
         * 28 图片，27 线条/彩色图片，29 胶带
         */
        public int category;
        public String thumbnail;
        public String content;
        /**
         * The brush's pictures, each an ImageBean holding one content string; it is null if
         * nothing fills it.
         */
        public List<ImageBean> list;
        /**
         * The three line measures are plain floats with no unit or range set here.
         */
        public float line_width;
        public float line_spacing;
        public float line_long;

        public String getId() {
            return id;
        }

        public int getCategory() {
            return category;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getContent() {
            return content;
        }

        public List<ImageBean> getList() {
            return list;
        }

        public float getLine_width() {
            return line_width;
        }

        public float getLine_spacing() {
            return line_spacing;
        }

        public float getLine_long() {
            return line_long;
        }

        public static class ImageBean {
            public String content;

            public String getContent() {
                return content;
            }
        }
    }
}
