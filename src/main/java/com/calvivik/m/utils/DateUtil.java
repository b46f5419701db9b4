package com.calvivik.m.utils;

import java.util.Calendar;

/**
 * Dates as the app shows them.
 */
public class DateUtil {

    /** This month's number, 1 to 12. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
