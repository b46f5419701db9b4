/*
 * Pages one draft tab's proposals through ProposalDraftPresenter. update stores the tab and loads
 * its first page, and loadNext asks for the next page of that same tab. Every row is a
 * ProposalItemView sharing one click listener. A tap on the row's content opens the proposal, and
 * the delete button asks in an EBTDialog before the presenter deletes the proposal by its pickNum.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.commons.widgets.view.EBTDialog;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.presenter.ProposalDraftPresenter;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.view.ProposalItemView;

/**
 * A draft tab's proposals, paged: a tap opens one, 删除 deletes it after asking, and the tab then
 * reloads.
 */
public class ProposalDraftListView extends BaseListView {
    /**
     * Set by update and read by loadNext. Before any update it is 0, so loadNext would load tab 0.
     */
    private int tab;

    public ProposalDraftListView(Context context) {
        super(context, null, 0);
    }

    /**
     * One listener serves every row. The row passes its ProposalListItem as values[0] along with
     * the clicked child, and the child is told apart by its id.
     */
    private final BaseListItemView.OnClickViewListener clickListener = (view, values) -> {
        ProposalListItem item = (ProposalListItem) values[0];
        if (view.getId() == R.id.content) {
            ProposalUtils.gotoItemFromProposalList(getContext(), item);
        } else if (view.getId() == R.id.btn_delete) {
            EBTDialog dialog = new EBTDialog();
            dialog.setMessage("确定删除该计划书吗？");
            // Only the positive button deletes; the negative button's own handler does nothing.
            dialog.setPositiveButton("删除", v -> ((ProposalDraftPresenter) mPresenter).deleteProposal(item.pickNum));
            dialog.setNegativeButton("取消", v -> { });
            // The fragment manager comes from the context, so the view must sit in an
            // AppCompatActivity.
            dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "delete");
        }
    };

    @Override
    protected ListPresenter createPresenter() {
        return new ProposalDraftPresenter(getContext(), this);
    }

    @Override
    protected ViewFactory createViewFactory() {
        return type -> {
            ProposalItemView itemView = new ProposalItemView(getContext());
            itemView.setOnClickViewListener(clickListener);
            return itemView;
        };
    }

    @Override
    protected boolean createFootView() {
        return true;
    }

    @Override
    protected View configEmptyView() {
        // Reuses the product-search empty layout, with its text changed to 没有计划书.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        ((TextView) emptyView.findViewById(R.id.mession_empty)).setText("没有计划书");
        return emptyView;
    }

    @Override
    public void loadNext() {
        ((ProposalDraftPresenter) mPresenter).loadNext(tab);
    }

    /** args[0]: the tab to (re)load. */
    @Override
    public void update(Object... args) {
        super.update(args);
        // The cast unboxes an Integer, so a null or any other type in args[0] throws.
        tab = (int) args[0];
        ((ProposalDraftPresenter) mPresenter).loadNew(tab);
    }
}
