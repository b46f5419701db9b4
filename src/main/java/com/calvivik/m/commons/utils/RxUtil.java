package com.calvivik.m.commons.utils;

import com.calvivik.m.commons.widgets.BaseRxActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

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

    /**
     * As schedulerTransformer; a failed HTTP call fails with the error body as its message.
     */
    public static <T> Observable<T> compose(Observable<T> call) {
        return call.onErrorResumeNext((Throwable e) -> {
            if (e instanceof HttpException && ((HttpException) e).response().errorBody() != null) {
                return Observable.error(new Exception(((HttpException) e).response().errorBody().string()));
            }
            return Observable.error(e);
        }).compose(RxUtil.<T>schedulerTransformer());
    }
}
