/*
 * Shows the proposals matching the keyword from the "data" extra. The keyword goes into a query
 * map under "keyword", and that map goes to a PolicyProposalListView that fills the whole screen.
 */
package com.calvivik.m.policy;

import android.os.Bundle;

import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.policy.view.PolicyProposalListView;

import java.util.HashMap;
import java.util.Map;

/**
 * All proposals a keyword finds (extra "data": the keyword), grouped by customer.
 */
public class ActSearchProposalMore extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("计划书");
        PolicyProposalListView list = new PolicyProposalListView(this);
        setContentView(list);
        Map<String, String> query = new HashMap<>();
        query.put("keyword", getIntent().getStringExtra("data"));
        list.update(query);
    }
}
