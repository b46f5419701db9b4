/*
 * Shows one proposal and forwards taps on the row or its delete button to the list's listener.
 * update stores the item in a field, so both click handlers, set once in the constructor, report
 * whichever proposal the recycled row shows at that moment.
 */
package com.calvivik.m.view;

import android.content.Context;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.bean.ProposalListItem;

/**
 * A proposal row of the draft lists: name, customer, time and state; a tap on the row
 * (R.id.content) or on 删除 (R.id.btn_delete) passes the proposal to the list.
 */
public class ProposalItemView extends BaseListItemView {
    private final TextView nameView;
    private final TextView applicantView;
    private final TextView timeView;
    private final TextView statusView;
    /**
     * Set by update and null until the first update, so a tap before any update passes null to the
     * listener.
     */
    private ProposalListItem item;

    public ProposalItemView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.item_proposal, this);
        nameView = findViewById(R.id.tv_name);
        applicantView = findViewById(R.id.tv_applicant);
        timeView = findViewById(R.id.tv_date);
        statusView = findViewById(R.id.tv_status);
        // Both handlers pass the clicked view itself, whose id (content or btn_delete) lets the
        // listener tell a row tap from a delete.
        findViewById(R.id.content).setOnClickListener(v -> {
            if (mOnclickListner != null) mOnclickListner.onClickView(v, item);
        });
        findViewById(R.id.btn_delete).setOnClickListener(v -> {
            if (mOnclickListner != null) mOnclickListner.onClickView(v, item);
        });
    }

    @Override
    public void update(Object... args) {
        item = (ProposalListItem) args[0];
        nameView.setText(item.proposalName);
        applicantView.setText(item.applicantName);
        timeView.setText(item.createTime);
        // Only status 2 counts as finished; 0, 1 or any other code shows 未完成.
        statusView.setText(item.status == 2 ? "已完成" : "未完成");
    }
}
