/*
 * Loads a customer's proposals with getCustomerProposals and hands them to the view as one list of
 * type-0 items; refresh repeats the last load.
 */
package com.calvivik.m.customer.ui;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.data.bean.ProposalListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's proposals, all in one list.
 */
public class CustomerProposalPresenter extends ListPresenter<ListContract.ListContractView> {
    /**
     * Set by loadNew and reused by refresh; null until loadNew has run.
     */
    private String customerUuid;

    public CustomerProposalPresenter(Context context, ListContract.ListContractView iView) {
        super(context, iView);
    }

    @Override
    public void refresh() {
        loadNew(customerUuid);
    }

    /** args[0]: the customer's uuid. */
    public void loadNew(Object... args) {
        customerUuid = (String) args[0];
        ApiProvider.getApi().getCustomerProposals(customerUuid)
                .compose(LifecycleBinder.bind(this))
                .subscribe(result -> {
                    List<ListItem> items = new ArrayList<>();
                    // A null data field gives an empty list, so the view is still updated instead
                    // of being left as it was.
                    if (result.getData() != null) {
                        for (ProposalListItem proposal : result.getData()) {
                            // Every proposal gets view type 0, so the list has one kind of row.
                            items.add(new ListItem(0, proposal));
                        }
                    }
                    iView.updateData(items);
                }, error -> {
                    // On a failed call the error is handled first, then the view is told through
                    // errorData.
                    NetworkUtils.handleError(mContext, error);
                    iView.errorData();
                });
    }
}
