package com.calvivik.m.commons.utils;

import com.calvivik.m.commons.widgets.BaseRxActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a call on the io thread and answers on the main thread.
 */
public class RxUtil {

    public static <T> ObservableTransformer<T, T> schedulerTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** As schedulerTransformer, and stops answering once the activity is destroyed. */
    public static <T> ObservableTransformer<T, T> lifecycleTransformer(BaseRxActivity activity) {
        return upstream -> upstream.takeUntil(activity.destroyed()).compose(RxUtil.<T>schedulerTransformer());
    }
}
