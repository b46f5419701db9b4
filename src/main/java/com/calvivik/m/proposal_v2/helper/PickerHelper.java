package com.calvivik.m.proposal_v2.helper;

import android.app.Activity;
import android.app.DatePickerDialog;

/**
 * Pickers shown over a screen.
 */
public class PickerHelper {

    /** A date picker starting at the given day (month from 0). */
    public static void chooseBirthday(Activity activity, int year, int month, int day,
                                      DatePickerDialog.OnDateSetListener listener) {
        new DatePickerDialog(activity, listener, year, month, day).show();
    }
}
