package com.calvivik.m.data.rxModel.apibean;

import java.util.List;

/**
 * One filter of the product lists: its name, the query key it sets and its options.
 */
public class FilterDataBean {
    private String name;
    private String paramKey;
    private List<Item> item;

    public String getName() {
        return name;
    }

    public String getParamKey() {
        return paramKey;
    }

    public List<Item> getItem() {
        return item;
    }

    /** An option: its label and the value it gives its filter's key. */
    public static class Item {
        private String key;
        private String name;
        private String value;

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
