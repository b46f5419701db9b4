/*
 * Presenter for the category message screen that only forwards its context and view to
 * BasePresenter. Its start method is empty.
 */
package com.calvivik.m.msgnote.presenter;

import android.content.Context;

import com.calvivik.m.commons.mvp.BasePresenter;
import com.calvivik.m.msgnote.contract.TypeMsgContract;

public class TypeMsgPresenter extends BasePresenter<TypeMsgContract.View, TypeMsgContract.Model> implements TypeMsgContract.Presenter {
    public TypeMsgPresenter(Context context, TypeMsgContract.View view) {
        super(context, view);
    }

    @Override
    public void start() {

    }
}
