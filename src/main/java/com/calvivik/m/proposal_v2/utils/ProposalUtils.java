package com.calvivik.m.proposal_v2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvivik.m.activity.web.WebNavigator;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.proposal_v2.mvp.presenter.MainItemViewPresenter;

/**
 * The entries to proposals: open one from a list, start making one for a product or a customer.
 */
public class ProposalUtils {

    /** Opens the proposal's page: its view url, else its preview url. */
    public static void gotoItemFromProposalList(Context context, ProposalListItem item) {
        String url = TextUtils.isEmpty(item.viewUrl) ? item.previewUrl : item.viewUrl;
        WebNavigator.openWebPage(context, false, item.proposalName, url, false, false);
    }

    /**
     * Starts a proposal for the product. The proposal screen comes with the proposal issue (J29);
     * until then the product's page opens.
     */
    public static void startMakingProposalFromDynamic(Context context, int productId) {
        new MainItemViewPresenter(context).onItemClick(productId, null);
    }

    /**
     * Starts a proposal for the customer: its body comes with the proposal issue (J29), which brings
     * the product choice it opens.
     */
    public static void makeProposalWithCustomer(Context context, String customerUuid) {
    }
}
