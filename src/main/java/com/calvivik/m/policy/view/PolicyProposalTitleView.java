/*
 * Header row for one proposal group. It shows the group's name and shows the more control only
 * when the group holds more than three items. A tap on that control reports the whole
 * PolicyProposal to the listener held by BaseListItemView.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.rxModel.apibean.PolicyProposal;

public class PolicyProposalTitleView extends BaseListItemView implements View.OnClickListener {


    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_more)
    TextView tv_more;

    PolicyProposal proposal;

    private Context mContext;

    public PolicyProposalTitleView(Context context) {
        this(context, null);
    }

    public PolicyProposalTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyProposalTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        inflate(mContext, R.layout.view_policy_proposal_title, this);
        ButterKnife.bind(this);
        tv_more.setOnClickListener(this);

    }

    @Override
    public void update(Object... params) {
        proposal = (PolicyProposal) params[0];
        tv_name.setText(proposal.name);
        // A group with 4 items shows tv_more and one with 3 hides it. Both branches set the
        // visibility, so a row reused for another group never keeps the previous state.
        if (proposal.proposalItems.size() > 3) {
            tv_more.setVisibility(VISIBLE);
        } else {
            tv_more.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // proposal is null until the first update, so an earlier tap reports null.
        if (mOnclickListner != null) mOnclickListner.onClickView(v, proposal);
    }
}
