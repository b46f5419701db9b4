/*
 * Wraps a subclass's layout in a PullToRefreshView created in onCreateView, runs initViews on the
 * inflated content and forwards each pull to onRefresh; when the first load runs is left to
 * BaseLazyFragment.
 */
package com.calvivik.m.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvivik.m.commons.buscomponent.listview.pulltorefresh.PullToRefreshView;

/**
 * A customer page's tab: its layout under pull-to-refresh, loaded the first time it is shown
 * (onLazyLoad).
 */
public abstract class BaseLazySwipeRefreshFragment extends BaseLazyFragment {
    private PullToRefreshView refreshView;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract void onRefresh(PullToRefreshView view);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshView = new PullToRefreshView(getContext());
        // The refresh view is given as parent only for layout params; the content is attached by
        // the addView call below.
        View content = inflater.inflate(getLayoutId(), refreshView, false);
        refreshView.addView(content);
        refreshView.setOnRefreshListener(() -> onRefresh(refreshView));
        initViews(content, savedInstanceState);
        return refreshView;
    }

    /** The list the pull gesture waits for to reach its top. */
    protected void bindScrollableView(ListView listView) {
        // While the list can still scroll up (canScrollVertically(-1) is true), the pull gesture
        // is left to the list instead of starting a refresh.
        refreshView.setOnChildScrollUpCallback((parent, child) -> listView.canScrollVertically(-1));
    }

    protected void startRefreshing() {
        refreshView.setRefreshEnable(true);
    }

    protected void stopRefreshing() {
        // The field is null before onCreateView has run, so stopping does nothing then.
        if (refreshView != null) {
            refreshView.setRefreshEnable(false);
        }
    }
}
