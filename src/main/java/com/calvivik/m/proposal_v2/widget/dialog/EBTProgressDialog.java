package com.calvivik.m.proposal_v2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a call runs.
 */
public class EBTProgressDialog extends Dialog {

    public EBTProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
