package com.calvivik.m.commons.buscomponent.listview.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a pull refreshes the list. */
    public void setRefreshNeeded(boolean needed) {
        setEnabled(needed);
    }

    /** Shows or hides the refreshing spinner. */
    public void setRefreshEnable(boolean refreshing) {
        setRefreshing(refreshing);
    }
}
