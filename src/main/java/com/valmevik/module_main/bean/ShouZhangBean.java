/*
 * One published journal page as the server lists it; Serializable, so a whole page can be handed
 * between screens as an Intent extra. Every value arrives as a string, the numeric id and book_id
 * included, so ids are compared and passed on as text. diary_time has to be parsed with the
 * pattern noted on it before any date arithmetic.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 已发布的一篇手帐（section）。
 */
public class ShouZhangBean implements Serializable {
    /**
     * numeric
     */
    public String id;
    public String title;
    public String thumbnail;
    /**
     * Several images = a multi-image page, which cannot be edited.
     */
    public List<String> thumblist;
    /**
     * 对象存储上手帐 JSON 的地址
     */
    public String content;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public String diary_time;
    public String weather;
    public String mood;
    public String book_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<String> getThumblist() {
        return thumblist;
    }

    public String getContent() {
        return content;
    }

    public String getDiary_time() {
        return diary_time;
    }

    public String getWeather() {
        return weather;
    }

    public String getMood() {
        return mood;
    }

    public String getBook_id() {
        return book_id;
    }
}
