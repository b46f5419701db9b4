package com.calvivik.m.event;

/**
 * Posted on the EventBus when the user logs in or out.
 */
public class LoginEvent {
    public final boolean isLogin;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
