/*
 * Holds the list of home-screen notes, where each DataBean pairs the shown text with an action and
 * an extra value that are set once and then only read.
 */
package com.valmevik.module_common.bean;

import java.util.List;

/**
 * Notes shown on the home screen (remote config "app_note").
 */
public class AppNoteBean {

    /**
     * Nothing in this class assigns data, so it stays null until it is filled from outside.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String text;
        private String action;
        private String extra;

        public DataBean(String text, String action, String extra) {
            this.text = text;
            this.action = action;
            this.extra = extra;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }

        public String getExtra() {
            return extra;
        }
    }
}
