package com.calvivik.m.commons.widgets;

import android.support.v4.app.DialogFragment;

/**
 * The dialog fragment the app's dialogs that call the server start from.
 */
public class BaseRxDialogFragment extends DialogFragment {
}
