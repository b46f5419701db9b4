package com.calvivik.m.event;

import com.calvivik.m.data.bean.Brand;

/**
 * The brand the home product list now shows.
 */
public class SearchLabelEvent {
    public Brand brand;
}
