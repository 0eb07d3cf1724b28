/*
 * Describes one saved draft: its title, its folder, its json and thumbnail names, its time string
 * and an old-format flag. It is Serializable so it can be written as a stream, and Comparable so a
 * sorted list comes out newest first.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * 草稿箱里的一项（/draft/<millis>/）。
 */
public class DraftItemBean implements Serializable, Comparable<DraftItemBean> {
    public String title;
    public String dir;
    public String json;
    public String thumbnail;
    public String time;
    /**
     * Old-format draft: its json name does not start with "d".
     */
    public boolean old;

    /** Newest first: time is the draft folder's name, its creation time in millis. */
    @Override
    public int compareTo(DraftItemBean o) {
        // The arguments are swapped so that larger millis sort first: times 2000 and 1000 put the
        // 2000 draft ahead. Both times must parse as long, so a null or non-numeric time throws
        // NumberFormatException.
        return Long.compare(Long.parseLong(o.time), Long.parseLong(time));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * time has only a setter, so within this class it is read only by compareTo.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }
}
