package com.calvivik.m.users.bean;

import java.io.Serializable;

/**
 * One entry of the agent's recruiting album (增员相册): an image, a title, a date (yyyy-MM-dd) and a
 * description. attachmentId is the server's id for it, 0 for one not saved yet.
 */
public class CardService implements Serializable {
    private long attachmentId;
    private String title;
    private String date;
    private String description;
    private String imgAddress;

    public long getAttachmentId() {
        return attachmentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgAddress() {
        return imgAddress;
    }

    public void setImgAddress(String imgAddress) {
        this.imgAddress = imgAddress;
    }
}
