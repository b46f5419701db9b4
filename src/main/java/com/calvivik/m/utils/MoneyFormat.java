package com.calvivik.m.utils;

import java.text.DecimalFormat;

/**
 * Amounts of money with thousands separators and two decimals.
 */
public class MoneyFormat {

    public static String format(double amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }
}
