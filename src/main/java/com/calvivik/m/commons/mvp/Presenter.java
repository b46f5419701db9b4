package com.calvivik.m.commons.mvp;

/**
 * A screen's presenter; the screen starts it once its views are bound.
 */
public interface Presenter {
    void start();
}
