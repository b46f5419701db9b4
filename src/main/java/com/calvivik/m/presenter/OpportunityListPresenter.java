/*
 * Keeps every loaded timeline entry in one list and rebuilds all the rows from it after each
 * change. loadNew fetches page 1 and replaces the list, and loadNext fetches the following page
 * and appends it. markMessageRead flags one entry read once the server confirms. refresh just
 * calls loadNew.
 */
package com.calvivik.m.presenter;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.data.rxModel.apibean.OpportunityItem;
import com.calvivik.m.utils.AppPaths;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the agent's opportunity timeline; a row's type is its entry's type (1 opportunity, 2 alert,
 * 3 cloud message). Marking an entry read tells the server and clears its dot.
 */
public class OpportunityListPresenter extends ListPresenter<ListContract.ListContractView> {
    private final List<OpportunityItem> entries = new ArrayList<>();
    /**
     * The last page loaded. It rises only after a next page succeeds, so a failed loadNext asks
     * for the same page again.
     */
    private int pageIndex = 1;

    public OpportunityListPresenter(Context context, ListContract.ListContractView iView) {
        super(context, iView);
    }

    public void loadNew(Object... args) {
        // Reset before the request, so paging restarts from 1 even when the reload fails.
        pageIndex = 1;
        ApiProvider.getApi().getOpportunities(pageIndex, AppPaths.PAGE_COUNT_LIMIT)
                .filter(getFilterForFootviewStatus(true))
                .compose(LifecycleBinder.bind(iView))
                .subscribe(result -> {
                    // Cleared only on success, so a failed reload keeps the old entries while
                    // errorData is reported.
                    entries.clear();
                    entries.addAll(result.getData());
                    iView.updateData(rows());
                }, throwable -> {
                    NetworkUtils.handleError(mContext, throwable);
                    iView.errorData();
                });
    }

    public void loadNext() {
        ApiProvider.getApi().getOpportunities(pageIndex + 1, AppPaths.PAGE_COUNT_LIMIT)
                .filter(getFilterForFootviewStatus(false))
                .compose(LifecycleBinder.bind(iView))
                .subscribe(result -> {
                    // For example, after page 1, loadNext asks for page 2 and only then sets
                    // pageIndex to 2.
                    pageIndex++;
                    entries.addAll(result.getData());
                    iView.updateData(rows());
                }, throwable -> iView.setFootStatus(4, true));
    }

    @Override
    public void refresh() {
        loadNew();
    }

    /** Marks the entry in that row read, on the server and then on screen. */
    public void markMessageRead(int position) {
        // position must be an index into rows(), which lists entries in the same order, one row
        // per entry.
        OpportunityItem entry = entries.get(position);
        ApiProvider.getApi().readOpportunity(entry.id)
                .compose(LifecycleBinder.bind(iView))
                .subscribe(result -> {
                    entry.read = true;
                    iView.updateData(rows());
                }, throwable -> NetworkUtils.handleError(mContext, throwable));
    }

    private List<ListItem> rows() {
        List<ListItem> rows = new ArrayList<>();
        for (OpportunityItem entry : entries) {
            // Each row's view type is its entry's type, and the entry itself is the row's data.
            rows.add(new ListItem(entry.type, entry));
        }
        return rows;
    }
}
