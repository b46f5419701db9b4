package com.calvivik.m.commons.buscomponent.listview;

/**
 * The view side of a presenter contract.
 */
public interface BaseView {
}
