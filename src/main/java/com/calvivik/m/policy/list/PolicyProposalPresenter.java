/*
 * Loads pages of proposals and lists each one as a header row followed by up to three of its
 * items. The request runs on the io scheduler, and results come back on the Android main thread.
 * loadNew starts over at page 1 and replaces the list. loadNext asks for pageIndex + 1 and
 * appends, raising pageIndex only after a result arrives. Unlike the other paged presenters here,
 * it does not report the paging count to the view.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.rxModel.apibean.PolicyProposal;
import com.calvivik.m.proposal_v2.utils.Utils;
import com.calvivik.m.utils.AppPaths;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划书查询
 */

public class PolicyProposalPresenter extends ListPresenter<ListContractView> {
    /**
     * Last page shown. It is reset by loadNew and raised by a successful loadNext.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public PolicyProposalPresenter(Context mContext, ListContractView iView) {
        super(mContext, iView);
    }


    public void loadNew(Object... objects) {
        pageIndex = 1;
        Map<String, String> params;
        // A null array, no arguments or a null first argument all mean no filters. A map passed in
        // gets page and pageSize written into it.
        if (objects == null || objects.length == 0 || objects[0] == null) {
            params = new HashMap<>();
        } else
            params = (Map<String, String>) objects[0];
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + AppPaths.PAGE_COUNT_LIMIT);
        ApiProvider.getApi()
                .getPolicyProposals(params)
                .filter(getFilterForFootviewStatus(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    Utils.print("计划书",">>>客户计划书更新完成");
                    iView.updateData(createSectionItem(result.getData()));
                }, (throwable) -> {
                    throwable.printStackTrace();

                    Utils.print("draft",">>>草稿更新完成");
                    iView.errorData();
                });

    }

    @Override
    public void refresh() {
        // No arguments, so loadNew builds a fresh map and reloads page 1 without filters.
        loadNew();
    }

    public void loadNext(Object... objects) {
        Map<String, String> params;
        if (objects == null || objects[0] == null) {
            params = new HashMap<>();
        } else
            params = (Map<String, String>) objects[0];
        params.put("page", pageIndex + 1 + "");
        params.put("pageSize", AppPaths.PAGE_COUNT_LIMIT + "");

        ApiProvider.getApi()
                .getPolicyProposals(params)
                .filter(getFilterForFootviewStatus(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    // A failed request leaves pageIndex as it was, so the next loadNext asks for
                    // the same page again.
                    pageIndex++;
                    iView.updateDataAdd(createSectionItem(result.getData()));
                }, (throwable) -> {
                    throwable.printStackTrace();
                    iView.setFootStatus(4, true);
                });
    }


    public List<ListItem> createSectionItem(List data) {
        List<ListItem> items = new ArrayList<>();
        if (data == null || data.size() < 1) {
            return items;
        }

        // Any exception, such as an element that is not a PolicyProposal, ends the loop, and the
        // rows built so far are returned.
        try {
            for (int i = 0; i < data.size(); i++) {
                PolicyProposal proposal = (PolicyProposal) data.get(i);
                // A proposal with no items, or a null item list, adds nothing, not even its header.
                int size = proposal.proposalItems == null ? 0 : proposal.proposalItems.size();

                // at most three items per proposal, the first one preceded by the proposal header
                for (int j = 0; j < 3 && j < size; j++) {
                    // Example: a proposal with five items gives its header row and then item rows
                    // 0, 1 and 2, each tagged with the proposal name.
                    if (j == 0) {
                        items.add(new ListItem(0, proposal));
                        ListItem listItem = new ListItem(1, proposal.proposalItems.get(0));
                        listItem.tag = proposal.name;
                        items.add(listItem);
                    } else {
                        ListItem listItemBody = new ListItem(1, proposal.proposalItems.get(j));
                        listItemBody.tag = proposal.name;
                        items.add(listItemBody);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
