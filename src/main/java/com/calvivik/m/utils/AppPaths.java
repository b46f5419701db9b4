package com.calvivik.m.utils;

/**
 * App-wide paths and sizes.
 */
public class AppPaths {
    /** Rows a page of a paged list asks for. */
    public static final int PAGE_COUNT_LIMIT = 10;
}
