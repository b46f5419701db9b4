/*
 * Fetches the list of message categories from the API on an IO thread and delivers it to the list
 * view on the main thread. A refresh starts the load, and the progress indicator is shown before
 * the request. Each entry becomes a list item of view type 1, and the last one is tagged
 * "HIDE_LINE". A failure prints the stack trace and calls errorData on the view.
 */
package com.calvivik.m.msgnote.presenter;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterListPresenter extends ListPresenter<ListContract.ListContractView> {

    public MsgCenterListPresenter(Context context, ListContract.ListContractView iView) {
        super(context, iView);
    }


    private void loadMsgTypes() {
        iView.showProgress(true);
        // The network call runs on Schedulers.io(). Results are observed on the main thread
        // because updateData and errorData touch views.
        ApiProvider.getApi().getMsgCenterList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> iView.updateData(createSectionItem(result.getData())),
                        e -> {
                            e.printStackTrace();
                            iView.errorData();
                        });

    }

    @Override
    public void refresh() {
        loadMsgTypes();
    }


    /**
     * Wraps every element as a type-1 ListItem and tags only the final one. For example, with
     * three entries, indices 0 and 1 get plain items and index 2 also gets the tag "HIDE_LINE". An
     * empty list gives an empty result.
     */
    public List<ListItem> createSectionItem(List list) {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if(i == list.size() -1){
                ListItem listItem = new ListItem(1, list.get(i));
                listItem.tag = "HIDE_LINE";
                items.add(listItem);
            }else {
                items.add(new ListItem(1, list.get(i)));
            }
        }
        return items;
    }


}
