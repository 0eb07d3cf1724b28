/*
 * One cover choice for a journal book: id, title, a preview thumbnail, and content, the picture a
 * book keeps as its cover once chosen.
 */
package com.valmevik.module_main.bean;

/**
 * 手帐本封面; content is the cover image that a book saves as its cover.
 */
public class ShouZhangBookCoverBean {
    public String id;
    public String title;
    public String content;
    public String thumbnail;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
