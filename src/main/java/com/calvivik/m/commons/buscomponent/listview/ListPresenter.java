package com.calvivik.m.commons.buscomponent.listview;

import android.content.Context;

import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.utils.AppPaths;

import java.util.List;

import io.reactivex.functions.Predicate;

/**
 * Loads the rows of a list view.
 */
public abstract class ListPresenter<V extends ListContract.ListContractView> {
    protected Context mContext;
    protected V iView;

    public ListPresenter(Context context, V iView) {
        this.mContext = context;
        this.iView = iView;
    }

    public abstract void refresh();

    /**
     * Sets the footer from a page (a list, or a BaseDataResult holding one): empty first page 1,
     * a page shorter than the limit 3, a full page 2. An empty next page sets 3 and is dropped.
     */
    protected <T> Predicate<T> getFilterForFootviewStatus(boolean isRefresh) {
        return page -> {
            Object data = page instanceof BaseDataResult ? ((BaseDataResult) page).getData() : page;
            int size = data instanceof List ? ((List) data).size() : 0;
            if (size == 0) {
                iView.setFootStatus(isRefresh ? 1 : 3, true);
                return isRefresh;
            }
            iView.setFootStatus(size < AppPaths.PAGE_COUNT_LIMIT ? 3 : 2, true);
            return true;
        };
    }
}
