/*
 * Builds the three draft tabs. Each title gets a ProposalDraftFragment made with its tab index 0,
 * 1 or 2, and all pages go into the ViewPager through TitledFragmentAdapter. The TabLayout is
 * bound to that pager, so its tabs follow the adapter's titles.
 */
package com.calvivik.m.policy;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.policy.pager.TitledFragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The agent's proposal drafts in tabs: 全部, 未完成 (status 1), 已完成 (status 2).
 */
public class ActProposalDrafts extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_proposal_drafts);
        List<String> titles = Arrays.asList("全部", "未完成", "已完成");
        List<Fragment> pages = new ArrayList<>();
        // The tab index follows the order of the titles, so reordering the titles changes which
        // list each page loads.
        for (int tab = 0; tab < titles.size(); tab++) {
            pages.add(ProposalDraftFragment.newInstance(tab));
        }
        ViewPager pager = findViewById(R.id.draft_pager);
        pager.setAdapter(new TitledFragmentAdapter(getSupportFragmentManager(), titles, pages));
        ((TabLayout) findViewById(R.id.draft_tabs)).setupWithViewPager(pager);
    }
}
