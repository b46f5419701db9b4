package com.calvivik.m.policy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.m.policy.view.ProposalDraftListView;

/**
 * One tab of the drafts: its proposals, loaded when the page is made.
 */
public class ProposalDraftFragment extends Fragment {

    public static ProposalDraftFragment newInstance(int tab) {
        ProposalDraftFragment fragment = new ProposalDraftFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ProposalDraftListView list = new ProposalDraftListView(getContext());
        list.update(getArguments().getInt("tab"));
        return list;
    }
}
