package com.calvivik.m.commons.buscomponent.listview;

/**
 * Makes the row view for a view type.
 */
public interface ViewFactory {
    BaseListItemView createView(int viewType);
}
