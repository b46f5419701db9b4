/*
 * Loads the recent search history for the source given by from, and can delete it. loadNew stores
 * from, builds the rows on the io thread and hands them to the view on the main thread.
 * clearHistory deletes with the same from and then reloads through refresh. from must be set by
 * loadNew first; before that it is 0.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.DeleteResult;
import com.calvivik.m.data.rxModel.apibean.SearchHistory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录查询
 */

public class SearchHistoryPresenter extends ListPresenter<ListContractView> {

    /**
     * Source passed to both the history request and the delete. refresh reuses it.
     */
    private int from;

    public SearchHistoryPresenter(Context mContext, ListContractView iView) {
        super(mContext, iView);
    }

    public void loadNew(Object... objects) {
        // objects[0] must be an Integer, which is unboxed here.
        from = (int) objects[0];
        EBTAPI ebtapi = ApiProvider.getApi();
        // Each load fills its own list, so a load still running can't add to a later one.
        List<ListItem> items = new ArrayList<>();
        // Rows are built in doOnNext on the io thread, and only the finished list reaches the view
        // on the main thread.
        ebtapi.getSearchHistorys(from, 2, 1, 10).subscribeOn(Schedulers.io()).doOnNext((result) -> {
            List<SearchHistory> data = result.getData();
            // With no history, the view still gets updateData, but with an empty list.
            if (data != null && data.size() > 0) {
                ListItem headerItem = new ListItem(0, "最近搜索");
                headerItem.tag = false;
                items.add(headerItem);
                // All entries share one type-1 row that holds the whole list, placed under a
                // type-0 header whose tag is false.
                ListItem historyItem = new ListItem(1, data);
                items.add(historyItem);
                if (items.size() == 1) {
                    items.clear();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            iView.updateData(items);
        }, (throwable) -> {
            NetworkUtils.handleError(mContext, throwable);
            iView.errorData();
        });

    }

    @Override
    public void refresh() {
        loadNew(from);
    }

    public void clearHistory() {
        EBTAPI ebtapi = ApiProvider.getApi();
        // The progress shown here is hidden only on failure or a negative count. A successful
        // delete goes straight to refresh.
        iView.showProgress(true);
        ebtapi.deleteSearchHistorys(from, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DeleteResult result) -> {
                    if (result != null) {
                        int num = result.getDeleteNum();
                        Logger.e("num=" + num);
                        // A count of zero also reloads, and a null result does nothing.
                        if (num >= 0) {
                            refresh();
                        } else iView.showProgress(false);
                    }
                }, (throwable) -> {
                    NetworkUtils.handleError(mContext, throwable);
                    iView.showProgress(false);
                });
    }
}
