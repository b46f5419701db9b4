package com.calvivik.m.commons.widgets;

import android.support.v4.app.DialogFragment;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The dialog fragment the app's dialogs that call the server start from. Its calls bound with
 * LifecycleBinder stop when it is dismissed or destroyed.
 */
public class BaseRxDialogFragment extends DialogFragment {
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    public Observable<Boolean> destroyed() {
        return destroyed;
    }

    /** Answers that come after this (before the dialog is removed) are dropped too. */
    @Override
    public void dismiss() {
        destroyed.onNext(true);
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        destroyed.onNext(true);
        super.onDestroy();
    }
}
