package com.calvivik.m.proposal_v2.utils;

import com.calvivik.m.commons.utils.Logger;

/**
 * Small helpers of the proposal screens.
 */
public class Utils {

    /** A debug line under a tag. */
    public static void print(String tag, String message) {
        Logger.d(tag + ": " + message);
    }
}
