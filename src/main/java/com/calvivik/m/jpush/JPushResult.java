package com.calvivik.m.jpush;

/**
 * A push as the app reads it.
 */
public class JPushResult {
    public int pushType;
}
