package com.calvivik.m.msgnote.contract;

/**
 * The messages-of-one-category screen: its view, model and presenter.
 */
public interface TypeMsgContract {

    interface View {
    }

    interface Model {
    }

    interface Presenter extends com.calvivik.m.commons.mvp.Presenter {
    }
}
