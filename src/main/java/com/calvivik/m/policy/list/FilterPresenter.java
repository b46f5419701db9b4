/*
 * Fetches the filter groups with no parameters and flattens them into rows. Each group becomes a
 * type-1 row, and its options, when present, become a single type-2 row holding the whole option
 * list. loadNew ignores its arguments, and refresh does nothing.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.rxModel.apibean.FilterDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤项集合查询接口
 * <p>
 * FilterDataBean
 */

public class FilterPresenter extends ListPresenter<ListContractView> {

    public FilterPresenter(Context mContext, ListContractView iView) {
        super(mContext, iView);
    }


    public void loadNew(Object... objects) {

        ApiProvider.getApi()
                .getFilterCollections()
                .compose(LifecycleBinder.bind(iView))
                .subscribe((result) -> {
                    iView.updateData(createSectionItem(result.getData()));
                }, (throwable) -> {
                    throwable.printStackTrace();
                    iView.errorData();
                });
    }

    @Override
    public void refresh() {

    }



    public List<ListItem> createSectionItem(List data) {
        List<ListItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }

        // Example: three groups that all have options give six rows, alternating between a group
        // row and its option-list row.
        for (int i = 0; i < data.size(); i++) {
            FilterDataBean filterDataBean = (FilterDataBean) data.get(i);
            items.add(new ListItem(1, filterDataBean));
            if (filterDataBean.getItem() != null) {
                for (int j = 0; j < filterDataBean.getItem().size(); j++) {
                    // Copies the group's paramKey onto each option, so after this loop every
                    // option carries its group's key.
                    filterDataBean.getItem().get(j).setKey(filterDataBean.getParamKey());
                }
                items.add(new ListItem(2, filterDataBean.getItem()));
            }
        }
        return items;
    }
}
