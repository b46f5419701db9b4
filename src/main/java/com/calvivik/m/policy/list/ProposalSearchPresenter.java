/*
 * Searches products and proposals by keyword and builds one list with a product section and a
 * proposal section. Each section holds at most three entries, plus a "more" row when the result
 * has more. The keyword is kept so that refresh can run the same search again.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.rxModel.apibean.ApiOnlinePolicySearchDataBean;
import com.calvivik.m.data.rxModel.apibean.PolicyProposal;
import com.calvivik.m.data.entity.NewProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品与计划书搜索
 *
 */

public class ProposalSearchPresenter extends ListPresenter<ListContractView> {
    /**
     * Last keyword searched. When it is null, both loadNew and refresh skip the request.
     */
    String keyword = null;

    public ProposalSearchPresenter(Context context, ListContractView view) {
        super(context, view);
    }

    public void loadNew(Object... objects) {
        keyword = (String) objects[0];
        if (keyword == null) {
            // A null keyword gives the view null data, and no request is made.
            iView.updateData(null);
            return;
        }

        ApiProvider.getApi()
                .getOnlinePolicySearch(keyword)
                .compose(LifecycleBinder.bind(iView))
                .subscribe((result) -> {
                    iView.updateData(buildItems(result.getData()));
                }, (throwable) -> {
                    throwable.printStackTrace();
                    iView.errorData();
                });
    }

    @Override
    public void refresh() {
        loadNew(keyword);
    }

    /**
     * Example: five products and two proposals give eight rows: the product header, three
     * products, the more-products row, the proposal header and two proposal rows. Any exception
     * stops the building, and the rows added so far are returned.
     */
    public List<ListItem> buildItems(ApiOnlinePolicySearchDataBean searchDataBean) {

        List<ListItem> listItems = new ArrayList<>();
        try {
            List<NewProductInfo> products = searchDataBean.getProducts();
            List<PolicyProposal> proposals = searchDataBean.getProposals();

            if (products != null && products.size() > 0) {
                listItems.add(new ListItem(0, "产品"));
                // Caps the product rows at three.
                int max = products.size() > 3 ? 3 : products.size();
                for (int i = 0; i < max; i++) {
                    NewProductInfo productItemsBean = products.get(i);
                    ListItem productItem = new ListItem(1, productItemsBean);

                    listItems.add(productItem);
                }

                if (products.size() > 3) {
                    listItems.add(new ListItem(2, "更多产品"));
                }

            }
            int size = proposals.size();
            if (size > 0) {
                listItems.add(new ListItem(0, "计划书"));
                int maxCount = size > 3 ? 3 : size;
                for (int i = 0; i < maxCount; i++) {
                    PolicyProposal proposal = proposals.get(i);
                    // Shows only the proposal's first item, tagged with the proposal's name. A
                    // proposal with no items throws here, and the catch below returns the rows
                    // built up to that point.
                    ListItem proposalItem = new ListItem(3, proposal.proposalItems.get(0));
                    proposalItem.tag = proposal.name;
                    listItems.add(proposalItem);
                }
                if (proposals.size() > 3) {
                    listItems.add(new ListItem(2, "更多计划书"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listItems;
    }

}
