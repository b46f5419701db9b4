/*
 * Loads pages of policy products from getPolicyProducts and shows each product as one type-1 row.
 * loadNew resets pageIndex to 1, replaces the data and updates the count. loadNext asks for
 * pageIndex + 1 and appends, raising pageIndex only on success. Filter and paging values share one
 * map, which is the caller's own map when one is given.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.utils.AppPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品查询
 */

public class PolicyProductPresenter extends ListPresenter<ListContractView> {

    /**
     * Highest page loaded so far. loadNext depends on loadNew having reset it.
     */
    private int pageIndex = 1;

    public PolicyProductPresenter(Context mContext, ListContractView iView) {
        super(mContext, iView);
    }

    public void loadNew(Object... objects) {
        pageIndex = 1;
        EBTAPI ebtapi = ApiProvider.getApi();

        Map<String, String> params;
        // Unlike loadNext, this also accepts a null argument array.
        if (objects == null || objects[0] == null) {
            params = new HashMap<>();
        } else
            params = (Map<String, String>) objects[0];
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + AppPaths.PAGE_COUNT_LIMIT);
        ebtapi.getPolicyProducts(params).compose(LifecycleBinder.bind(iView)).filter(getFilterForFootviewStatus(true)).subscribe((result) -> {
            iView.updateData(createSectionItem(result.getData()));
            iView.updateCount(result.getPaging());
        }, (throwable) -> {
            throwable.printStackTrace();
            iView.errorData();
        });
    }

    @Override
    public void refresh() {
        // Passes objects[0] as null, so the request carries only page 1 and the page size.
        loadNew(new Object[]{null});
    }

    public List<ListItem> createSectionItem(List data) {
        List<ListItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }

        // One row per element, in the order the server sent them. A null list gives no rows.
        for (int i = 0; i < data.size(); i++) {
            items.add(new ListItem(1, data.get(i)));
        }
        return items;
    }

    public void loadNext(Object... objects) {
        EBTAPI ebtapi = ApiProvider.getApi();

        Map<String, String> params;
        if (objects[0] == null) {
            params = new HashMap<>();
        } else
            params = (Map<String, String>) objects[0];
        params.put("page", pageIndex + 1 + "");
        params.put("pageSize", AppPaths.PAGE_COUNT_LIMIT + "");

        ebtapi.getPolicyProducts(params).filter(getFilterForFootviewStatus(false)).compose(LifecycleBinder.bind(iView)).subscribe((result) -> {
            // Example: after loadNew pageIndex is 1, so loadNext requests page 2, and only a
            // returned result moves pageIndex to 2.
            pageIndex++;
            iView.updateDataAdd(createSectionItem(result.getData()));
        }, (throwable) -> {
            throwable.printStackTrace();
            iView.setFootStatus(4, true);
        });
    }
}
