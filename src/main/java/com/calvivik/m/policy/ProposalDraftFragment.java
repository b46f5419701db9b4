package com.calvivik.m.policy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.m.policy.view.ProposalDraftListView;

/**
 * One tab of the drafts: its proposals, loaded when the page is made and again when it is shown.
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

    /** The pager keeps pages alive: a page shown again reloads, as another tab may have deleted a draft. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            ((ProposalDraftListView) getView()).update(getArguments().getInt("tab"));
        }
    }
}
