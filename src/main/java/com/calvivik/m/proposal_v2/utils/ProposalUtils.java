package com.calvivik.m.proposal_v2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvivik.m.activity.web.WebNavigator;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.policy.ActChoosePolicy;
import com.calvivik.m.proposal_v2.ActMakeProposal;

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
     * Starts a proposal for the product, for the customer the product was chosen for (the
     * "customerUuid" of the calling screen's intent), if any.
     */
    public static void startMakingProposalFromDynamic(Context context, int productId) {
        Intent intent = new Intent(context, ActMakeProposal.class).putExtra("productId", productId);
        if (context instanceof Activity) {
            intent.putExtra("customerUuid", ((Activity) context).getIntent().getStringExtra("customerUuid"));
        }
        context.startActivity(intent);
    }

    /** Starts a proposal for the customer: the product is chosen first. */
    public static void makeProposalWithCustomer(Context context, String customerUuid) {
        context.startActivity(new Intent(context, ActChoosePolicy.class).putExtra("customerUuid", customerUuid));
    }
}
