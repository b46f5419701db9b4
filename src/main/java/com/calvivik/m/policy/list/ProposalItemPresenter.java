/*
 * Shows a list of proposal items given by the caller as type-1 rows, one per item, with no network
 * call. loadNew stores the list and sends it through a one-element Observable composed with
 * LifecycleBinder.bind. refresh replays the stored list.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.rxModel.apibean.PolicyProposalItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ProposalItemPresenter extends ListPresenter<ListContractView> {
    /**
     * Last list given to loadNew and reused by refresh. It is null before the first call.
     */
    private List proposalItems;

    public ProposalItemPresenter(Context mContext, ListContractView iView) {
        super(mContext, iView);
    }

    /**
     * objects[0] must be the list of proposal items to show; it is only mapped to rows, and no
     * request is made. refresh shows the last list again.
     */
    public void loadNew(Object... objects) {
        proposalItems = (List) objects[0];
        Observable.fromArray(new List[]{(List) objects[0]}).compose((io.reactivex.ObservableTransformer) LifecycleBinder.bind(iView)).subscribe(new Observer<List<PolicyProposalItem>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<PolicyProposalItem> policyProductsList) {
                // The single emitted list becomes the view's whole data set.
                iView.updateData(createSectionItem(policyProductsList));
            }

            @Override
            public void onError(Throwable e) {
                iView.errorData();
            }

            @Override
            public void onComplete() {

            }
        });


    }

    @Override
    public void refresh() {
        // Because it is a List rather than an array, it arrives in loadNew as objects[0].
        loadNew(proposalItems);
    }

    public List<ListItem> createSectionItem(List data) {
        List<ListItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        // Items keep their order, and a null list yields an empty row list.
        for (int i = 0; i < data.size(); i++) {
            items.add(new ListItem(1, data.get(i)));
        }
        return items;
    }
}
