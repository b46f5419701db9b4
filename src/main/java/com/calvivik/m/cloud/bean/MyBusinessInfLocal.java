package com.calvivik.m.cloud.bean;

/**
 * The stored record of a cached course, under the id of its download (the URL's hash).
 */
public class MyBusinessInfLocal {
    public final int id;
    public final String name;
    public final String icon;
    public final String url;

    public MyBusinessInfLocal(int id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }
}
