package com.calvivik.m.commons.widgets;

import android.support.v4.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * A fragment whose calls bound with LifecycleBinder stop when its view goes or it is destroyed.
 */
public class BaseRxFragment extends Fragment {
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();
    private final PublishSubject<Boolean> viewDestroyed = PublishSubject.create();

    /**
     * Emits when the view goes (a later view's calls go on), at once while the fragment is detached
     * or being removed (its view is gone), and from then on once destroyed.
     */
    public Observable<Boolean> destroyed() {
        return isDetached() || isRemoving() ? Observable.just(true) : destroyed.mergeWith(viewDestroyed);
    }

    @Override
    public void onDestroyView() {
        viewDestroyed.onNext(true);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed.onNext(true);
        super.onDestroy();
    }
}
