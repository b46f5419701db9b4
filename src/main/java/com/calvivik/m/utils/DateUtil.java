package com.calvivik.m.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows them.
 */
public class DateUtil {

    /** This month's number, 1 to 12. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** A time as the server sends it, "yyyy-MM-dd HH:mm:ss". */
    public static Date parse(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text);
    }

    /** Calendar days from today to the date's day: 1 for tomorrow, 0 today, negative before. */
    public static long daysAfterToday(Date date) {
        return Math.round((startOfDay(date.getTime()) - startOfDay(System.currentTimeMillis())) / 86400000.0);
    }

    private static long startOfDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss", the form the local database keeps times in. */
    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    /** A new customer's birthday when none is given: 30 years ago today. */
    public static String getDefaultBirthday() {
        return getBirthdayByAge(30);
    }

    /** "yyyy-MM-dd" of the day someone turns that age today. */
    public static String getBirthdayByAge(int age) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        return formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** Now, as formatDate writes it. */
    public static String getCurrentTime() {
        return formatDate(new Date());
    }

    /** A time written by formatDate; null when it can't be read. */
    public static Date toDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
