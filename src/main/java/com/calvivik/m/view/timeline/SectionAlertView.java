package com.calvivik.m.view.timeline;

import android.content.Context;

/**
 * An alert (提醒) on the opportunity timeline.
 */
public class SectionAlertView extends SectionOpportunityView {

    public SectionAlertView(Context context) {
        super(context, "提醒");
    }
}
