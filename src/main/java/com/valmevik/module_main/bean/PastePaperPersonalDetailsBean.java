/*
 * Holds the stickers of one category, each ContentBean with an id, an image and a category code.
 * The list constructor builds one from stickers already in hand.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 某分类下的贴纸（/source/pasterlist/{id}）。
 */
public class PastePaperPersonalDetailsBean {
    public List<ContentBean> data;

    public PastePaperPersonalDetailsBean() {
    }

    public PastePaperPersonalDetailsBean(List<ContentBean> data) {
        this.data = data;
    }

    public List<ContentBean> getData() {
        return data;
    }

    public static class ContentBean {
        public String id;
        public String content;
        public int category;

        public String getContent() {
            return content;
        }

        public int getCategory() {
            return category;
        }

        /**
         * Equal by id and image, so a sticker read back from the recent list matches the one in a
         * category list.
         */
        @Override
        public boolean equals(Object o) {
            // instanceof also rejects null, so equals(null) returns false.
            if (!(o instanceof ContentBean)) {
                return false;
            }
            ContentBean other = (ContentBean) o;
            // category is left out of the check, so two stickers with the same id and image are
            // equal even if their codes differ.
            return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(content, other.content);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal stickers share a hash and
            // HashSet.contains finds them.
            return java.util.Objects.hash(id, content);
        }
    }
}
