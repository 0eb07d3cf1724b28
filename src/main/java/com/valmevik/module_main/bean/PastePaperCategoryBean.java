/*
 * Holds one page of sticker categories, with last_page for paging. Each CategoryBean carries the
 * server fields (ids, images, counts, flags, a category code, credits) plus a client-side choosed
 * flag. PasteCategoryBean reuses this shape unchanged for the market list.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 贴纸分类（我收藏的 /source/collectpaster，贴纸广场 /source/paster）。
 */
public class PastePaperCategoryBean {
    public List<CategoryBean> data;
    public int last_page;

    public List<CategoryBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public static class CategoryBean {
        public String id;
        public String title;
        /**
         * 图标
         */
        public String thumbnail;
        /**
         * 封面
         */
        public String content;
        public int count;
        /**
         * isNew is an int, and its getter is also named isNew and returns the int unchanged, so
         * callers compare numbers rather than test a boolean.
         */
        public int isNew;
        /**
         * hasCollected is an int with a setter, so a row can show a finished collect by changing
         * its own item in place.
         */
        public int hasCollected;
        /**
         * 35 = 记忆图鉴贴纸，26 = 可着色
         */
        public int category;
        /**
         * extra, author and original are plain strings kept as received.
         */
        public String extra;
        public String author;
        public String original;
        // client state
        public boolean choosed;

        /**
         * The no-arg form leaves every field at its default for parsing.
         */
        public CategoryBean() {
        }

        /**
         * Builds a category in code from id and title alone, leaving its images, counts and codes
         * at their defaults.
         */
        public CategoryBean(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getContent() {
            return content;
        }

        public int getCount() {
            return count;
        }

        public int isNew() {
            return isNew;
        }

        public int getHasCollected() {
            return hasCollected;
        }

        public void setHasCollected(int hasCollected) {
            this.hasCollected = hasCollected;
        }

        public int getCategory() {
            return category;
        }

        public String getExtra() {
            return extra;
        }

        public String getAuthor() {
            return author;
        }

        public String getOriginal() {
            return original;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }
}
