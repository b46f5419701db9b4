package com.calvivik.m.utils;

import android.app.Activity;
import android.app.AlertDialog;

/** A message the user confirms with 确定. */
public class AlertUtils {

    public static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
