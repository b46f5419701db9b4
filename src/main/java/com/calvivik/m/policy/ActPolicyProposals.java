package com.calvivik.m.policy;

import android.content.Intent;
import android.os.Bundle;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.policy.view.PolicyProposalListView;

import java.util.HashMap;

/**
 * 计划书: the agent's proposals grouped by customer, with the entries to the proposal/product
 * search and to the drafts.
 */
public class ActPolicyProposals extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_policy_proposals);
        findViewById(R.id.policy_search_entry).setOnClickListener(v -> startActivity(new Intent(this, ActPolicySearch.class)));
        findViewById(R.id.policy_drafts_entry).setOnClickListener(v -> startActivity(new Intent(this, ActProposalDrafts.class)));
        ((PolicyProposalListView) findViewById(R.id.policy_proposal_list)).update(new HashMap<String, String>());
    }
}
