package com.calvivik.m.view.timeline;

import android.content.Context;

/**
 * A cloud message (云消息) on the opportunity timeline.
 */
public class SectionCloudMsgView extends SectionOpportunityView {

    public SectionCloudMsgView(Context context) {
        super(context, "云消息");
    }
}
