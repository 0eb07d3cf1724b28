/*
 * Carries the fields of a publish request, all set together by the constructor. Only thumbnail,
 * content, size and tag have setters, so only those can change after construction.
 */
package com.valmevik.module_main.bean;

/**
 * 发布手帐的参数（字段名即提交的表单字段名）。
 */
public class CreateHandBook {
    public String title;
    public String weather;
    public String mood;
    public String book_id;
    public String content;
    public String thumbnail;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public String diary_time;
    /**
     * Boxed rather than int, so size can be null.
     */
    public Integer size;
    public String tag;

    /**
     * Takes every field in a fixed order, and because eight parameters are Strings, the compiler
     * cannot catch two of them swapped.
     */
    public CreateHandBook(String title, String weather, String mood, String book_id, String content,
                          String thumbnail, String diary_time, Integer size, String tag) {
        this.title = title;
        this.weather = weather;
        this.mood = mood;
        this.book_id = book_id;
        this.content = content;
        this.thumbnail = thumbnail;
        this.diary_time = diary_time;
        this.size = size;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // Kotlin callers write size and tag as properties, which needs the getters.
    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
