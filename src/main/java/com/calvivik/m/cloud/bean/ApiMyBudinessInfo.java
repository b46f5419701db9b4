package com.calvivik.m.cloud.bean;

/**
 * A course as a web page lists it for offline caching: {id, title, cover, src}.
 */
public class ApiMyBudinessInfo {
    private int id;
    private String title;
    private String cover;
    private String src;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getSrc() {
        return src;
    }
}
