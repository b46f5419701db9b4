package com.calvivik.m.utils;

/**
 * Numbers read from text.
 */
public class NumberUtils {

    /** The whole number the text holds; 0 when it holds none. */
    public static long parseNumber(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
