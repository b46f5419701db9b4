package com.calvivik.m.commons.buscomponent.listview;

/**
 * One row of a list: its view type, its data and what the row view reads beside it.
 */
public class ListItem {
    public int viewType;
    public Object data;
    public Object tag;
    public Object extra;
    public boolean recommend;

    public ListItem(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }
}
