package com.calvivik.m.commons.buscomponent.listview;

import android.app.Activity;

/**
 * A presenter for a screen that is not a list view.
 */
public abstract class ListPresenter2<V> {
    protected Activity mContext;
    protected V iView;

    public ListPresenter2(Activity context, V iView) {
        this.mContext = context;
        this.iView = iView;
    }
}
