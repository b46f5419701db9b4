package com.calvivik.m.commons.widgets;

import android.support.v4.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A fragment whose calls bound with LifecycleBinder stop when it is destroyed.
 */
public class BaseRxFragment extends Fragment {
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    public Observable<Boolean> destroyed() {
        return destroyed;
    }

    @Override
    public void onDestroy() {
        destroyed.onNext(true);
        super.onDestroy();
    }
}
