package com.calvivik.m.msgnote.contract;

/**
 * The message centre's screen: its view, model and presenter.
 */
public interface MsgCenterContract {

    interface View {
    }

    interface Model {
    }

    interface Presenter extends com.calvivik.m.commons.mvp.Presenter {
    }
}
