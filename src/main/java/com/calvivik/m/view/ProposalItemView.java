package com.calvivik.m.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.bean.ProposalListItem;

/**
 * A proposal row: its name (content, tapped to open it) and a delete button; both report the
 * proposal to the listener.
 */
public class ProposalItemView extends BaseListItemView {
    private final TextView nameView;
    private ProposalListItem item;

    public ProposalItemView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.item_proposal, this, true);
        nameView = findViewById(R.id.tv_proposal_name);
        findViewById(R.id.content).setOnClickListener(v -> mOnclickListner.onClickView(v, item));
        findViewById(R.id.btn_delete).setOnClickListener(v -> mOnclickListner.onClickView(v, item));
    }

    @Override
    public void update(Object... args) {
        item = (ProposalListItem) args[0];
        nameView.setText(item.proposalName);
    }
}
