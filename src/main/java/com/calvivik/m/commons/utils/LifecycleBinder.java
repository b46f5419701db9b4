package com.calvivik.m.commons.utils;

import com.calvivik.m.commons.widgets.BaseRxDialogFragment;
import com.calvivik.m.commons.widgets.BaseRxFragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a call on the io thread, answers on the main thread and, for a fragment, stops answering
 * once its view goes or it is destroyed (a dialog fragment: once it is dismissed or destroyed).
 */
public class LifecycleBinder {

    public static <T> ObservableTransformer<T, T> bind(Object target) {
        return upstream -> {
            upstream = upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            // After observeOn, so that an answer already queued for the main thread is dropped too.
            if (target instanceof BaseRxDialogFragment) {
                return upstream.takeUntil(((BaseRxDialogFragment) target).destroyed());
            }
            return target instanceof BaseRxFragment ? upstream.takeUntil(((BaseRxFragment) target).destroyed()) : upstream;
        };
    }
}
