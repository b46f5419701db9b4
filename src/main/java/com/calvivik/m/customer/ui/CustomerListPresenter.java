/*
 * Loads every active customer from the API and hands them to a list view as flat rows. The request
 * runs on an IO thread and its result comes back on the main thread, where the shared items list
 * is refilled and then passed to the view through updateData. A failure goes to NetworkUtils and
 * then to the view's errorData instead. refresh re-runs the same load.
 */
package com.calvivik.m.customer.ui;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.entity.CustomerSimple;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CustomerListPresenter extends ListPresenter<ListContract.ListContractView> {
    public CustomerListPresenter(Context context, ListContract.ListContractView baseListView) {
        super(context, baseListView);
    }

    @Override
    public void refresh() {
        loadNew();

    }

    /**
     * Any args are ignored; the same request is made whatever the caller passes.
     */
    public void loadNew(Object... args) {
        ApiProvider.getApi().getCustomerAllActive().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<BaseDataResult<List<CustomerSimple>>>() {
            @Override
            public void accept(BaseDataResult<List<CustomerSimple>> customerDataResult) throws Exception {
                // This runs on the main thread after observeOn, so the list the view holds is only
                // changed there. Clearing first means a null or empty result reaches the view as
                // an empty list.
                items.clear();
                List<CustomerSimple> customerList = customerDataResult.getData();
                if (customerList != null && customerList.size() > 0) {
                    for (int i = 0; i < customerList.size(); i++) {
                        // Each customer becomes one row of item type 111, in the order the API
                        // returned them.
                        items.add(new ListItem(111, customerList.get(i)));
                    }
                }
            }
        }).subscribe(new Consumer<BaseDataResult<List<CustomerSimple>>>() {
            @Override
            public void accept(BaseDataResult<List<CustomerSimple>> customerDataResult) throws Exception {
                iView.updateData(items);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                NetworkUtils.handleError(mContext, throwable);
                iView.errorData();
            }
        });

    }

    private List<ListItem> items = new ArrayList<>();

}
