package com.calvivik.m.commons.widgets;

import android.support.v7.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * An activity whose calls bound with RxUtil.lifecycleTransformer stop when it is destroyed.
 */
public class BaseRxActivity extends AppCompatActivity {
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    public Observable<Boolean> destroyed() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(true);
        super.onDestroy();
    }
}
