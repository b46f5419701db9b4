package com.calvivik.m.data.bean;

/**
 * A feedback type: its label and its numeric key.
 */
public class FeedbackQuestion {
    private String value;
    private Id id;

    public String getValue() {
        return value;
    }

    public Id getId() {
        return id;
    }

    public static class Id {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
