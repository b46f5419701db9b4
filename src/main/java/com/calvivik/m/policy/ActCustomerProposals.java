/*
 * Shows one customer's proposals. The PolicyProposal in the "data" extra supplies the title from
 * its name, and its proposalItems fill a PolicyCustomerProposalListView that is the whole content
 * view.
 */
package com.calvivik.m.policy;

import android.os.Bundle;

import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.data.rxModel.apibean.PolicyProposal;
import com.calvivik.m.policy.view.PolicyCustomerProposalListView;

/**
 * All proposals of one customer (extra "data": the PolicyProposal).
 */
public class ActCustomerProposals extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PolicyProposal proposal = (PolicyProposal) getIntent().getSerializableExtra("data");
        setTitle(proposal.name);
        PolicyCustomerProposalListView list = new PolicyCustomerProposalListView(this);
        setContentView(list);
        list.update(proposal.proposalItems);
    }
}
