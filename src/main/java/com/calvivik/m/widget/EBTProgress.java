/*
 * Adds no behaviour to ProgressBar; its two-argument constructor lets layouts inflate it from XML.
 */
package com.calvivik.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's busy indicator.
 */
public class EBTProgress extends ProgressBar {

    public EBTProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
