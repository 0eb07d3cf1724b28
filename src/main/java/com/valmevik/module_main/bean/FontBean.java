/*
 * Lists the fonts. Each item holds the server's title, content and thumbnail, plus client-only
 * fields for downloaded, loading, selected and progress, all changeable through setters.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 字体列表（/source/font）。
 */
public class FontBean {
    public List<FontItemBean> data;

    public List<FontItemBean> getData() {
        return data;
    }

    public static class FontItemBean {
        /**
         * 本地文件名 = title 去掉扩展名 + content 文件名的扩展名
         */
        public String title;
        public String content;
        public String thumbnail;
        // client state
        public boolean download;
        /**
         * These four fields are never filled from the server data and change only through their
         * setters, so a list row can show its state without changing the server fields.
         */
        public boolean loading;
        public boolean select;
        /**
         * progress is a plain int, and nothing here bounds it.
         */
        public int progress;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            // The local file name is built from title, so changing it changes which file name is
            // derived.
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public boolean getDownload() {
            return download;
        }

        public void setDownload(boolean download) {
            this.download = download;
        }

        public boolean getLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
