package com.calvivik.m.commons.utils;

import com.calvivik.m.commons.widgets.BaseRxFragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a call on the io thread, answers on the main thread and, for a screen that reports its
 * end, stops answering once it is destroyed.
 */
public class LifecycleBinder {

    public static <T> ObservableTransformer<T, T> bind(Object target) {
        return upstream -> {
            if (target instanceof BaseRxFragment) {
                upstream = upstream.takeUntil(((BaseRxFragment) target).destroyed());
            }
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        };
    }
}
