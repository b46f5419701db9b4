package com.calvivik.m.cloud.bean;

/**
 * A course the page asks to cache: its id, file name, cover and file URL.
 */
public class MyBusinessInfo {
    private final int id;
    private final String name;
    private final String icon;
    private final String url;

    public MyBusinessInfo(int id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
