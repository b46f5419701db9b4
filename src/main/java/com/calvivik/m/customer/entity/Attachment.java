package com.calvivik.m.customer.entity;

import java.io.Serializable;

/**
 * An attachment as the image preview pages through it: the local file if there is one, else the
 * served url. option -1 marks one deleted.
 */
public class Attachment implements Serializable {
    public String uuid;
    public String url;
    public String path;
    public int option;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
