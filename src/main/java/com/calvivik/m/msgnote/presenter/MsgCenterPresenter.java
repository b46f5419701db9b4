/*
 * Presenter for the message center screen that only passes its context and view to BasePresenter.
 * Its start method is empty.
 */
package com.calvivik.m.msgnote.presenter;

import android.content.Context;

import com.calvivik.m.commons.mvp.BasePresenter;
import com.calvivik.m.msgnote.contract.MsgCenterContract;

public class MsgCenterPresenter extends BasePresenter<MsgCenterContract.View, MsgCenterContract.Model> implements MsgCenterContract.Presenter {
    public MsgCenterPresenter(Context context, MsgCenterContract.View view) {
        super(context, view);
    }

    @Override
    public void start() {

    }
}
