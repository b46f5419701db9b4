/*
 * Holds one day's date with its list of messages. Each nested message carries an id, title,
 * content, url, jump mode and status. Both classes expose their fields only through getters and
 * have no setters or constructors, so nothing here assigns those values.
 */
package com.calvivik.m.msgnote.bean;

import java.util.List;

/**
 * The messages of one day.
 */
public class TypeMsgItems {
    private String date;
    private List<TypeMsg> items;

    public String getDate() {
        return date;
    }

    public List<TypeMsg> getItems() {
        return items;
    }

    /**
     * A message; jump mode 2 opens its url, status 1 is unread.
     */
    public static class TypeMsg {
        private int id;
        private String title;
        private String content;
        private String url;
        private int jumpMode;
        private int status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public int getJumpMode() {
            return jumpMode;
        }

        public int getStatus() {
            return status;
        }
    }
}
