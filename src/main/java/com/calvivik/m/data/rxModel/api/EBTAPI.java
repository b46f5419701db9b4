package com.calvivik.m.data.rxModel.api;

/**
 * The app's server calls (Retrofit + RxJava 2). Paths are relative to ApiProvider's base URL.
 */
public interface EBTAPI {
}
