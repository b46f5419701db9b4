/*
 * Loads the policy customers, sorts them, and builds the sectioned rows that
 * ListViewPolicyCustomer shows and searches. The request runs on an IO thread. On the main thread
 * the shared items list is rebuilt, with a header row before each new sort key, and then handed to
 * the view. In either outcome an EventPolicyCustomerData is posted: true after success and false
 * after an error, which the fragment uses to show or hide its alphabet bar.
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
import com.calvivik.m.customer.event.EventPolicyCustomerData;
import com.calvivik.m.customer.util.CustomerAttaConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PolicyCustomerPresenter extends ListPresenter<ListContract.ListContractView> {
    public PolicyCustomerPresenter(Context context, ListContract.ListContractView baseListView) {
        super(context, baseListView);
    }


    /**
     * Returns the live list, not a copy, so its contents change on the next load.
     */
    public List<ListItem> getItems() {
        return items;
    }

    @Override
    public void refresh() {
        loadNew();
    }

    public void loadNew(Object... args) {
        ApiProvider.getApi().getCustomerAllPolicy(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<BaseDataResult<List<CustomerSimple>>>() {
            @Override
            public void accept(BaseDataResult<List<CustomerSimple>> customerDataResult) throws Exception {
                // Cleared first, so a null or empty result reaches the view as an empty list.
                items.clear();
                List<CustomerSimple> customerList = customerDataResult.getData();
                if (customerList != null && customerList.size() > 0) {
                    List<CustomerSimple> sortList = CustomerAttaConverter.sortCustomers(customerList);
                    String sectionHeader = "";
                    for (int i = 0; i < sortList.size(); i++) {
                        String header = sortList.get(i).getSortKeyChar();
                        // A header row of type 1 is added whenever the key differs from the
                        // previous one, ignoring case. For example, keys A, a, B give header A,
                        // two customers, header B, one customer.
                        if (!header.equalsIgnoreCase(sectionHeader)) {
                            sectionHeader = header;
                            items.add(new ListItem(1, header));
                        }
                        items.add(new ListItem(2, sortList.get(i)));
                    }
                }
            }
        }).subscribe(new Consumer<BaseDataResult<List<CustomerSimple>>>() {
            @Override
            public void accept(BaseDataResult<List<CustomerSimple>> customerDataResult) throws Exception {
                iView.updateData(items);
                // Posted after the view has the new rows, so anything that reacts to it sees the
                // list already filled.
                EventBus.getDefault().post(new EventPolicyCustomerData(true));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                NetworkUtils.handleError(mContext, throwable);
                iView.errorData();
                EventBus.getDefault().post(new EventPolicyCustomerData(false));
            }
        });

    }


    private List<ListItem> items = new ArrayList<>();

}
