package com.calvivik.m.commons.buscomponent.thirtylogin.model;

/**
 * A web page to share: title, description, link and picture URL.
 */
public class ShareContentWebpage {
    public final String title;
    public final String content;
    public final String url;
    public final String imageUrl;

    public ShareContentWebpage(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }
}
