package com.calvivik.m.commons.mvp;

import android.content.Context;

/**
 * A presenter of view V over model M.
 */
public abstract class BasePresenter<V, M> implements Presenter {
    protected Context mContext;
    protected V mView;

    public BasePresenter(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }
}
