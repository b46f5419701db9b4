/*
 * Lists one customer's proposals from a list the caller supplies, one PolicyProposalItemView per
 * row, with no paging. update passes the list to a ProposalItemPresenter, and row taps come back
 * through clickListener. A tap either opens the proposal through ProposalUtils or fetches a policy
 * URL from the API and opens it in WebBaseActivity. While that request runs, a progress dialog
 * created in the constructor is shown; it cannot be cancelled, and both the success and the error
 * callback dismiss it.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.data.rxModel.apibean.PolicyProposalItem;
import com.calvivik.m.policy.bean.EventFinishAct;
import com.calvivik.m.policy.list.ProposalItemPresenter;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.proposal_v2.widget.dialog.EBTProgressDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PolicyCustomerProposalListView extends BaseListView {

    /**
     * Created by initProgressDialog during construction and used directly by showProgress.
     */
    EBTProgressDialog mProgressDialog;

    public PolicyCustomerProposalListView(Context context) {
        this(context, null);
    }

    public PolicyCustomerProposalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyCustomerProposalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout.setRefreshNeeded(false);
        // Has to run in the constructor, because showProgress uses the dialog as soon as any row
        // is tapped.
        initProgressDialog();
    }

    @Override
    protected ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public BaseListItemView createView(int type) {
                // Every type gets the same row class, and each row reports its clicks to the
                // shared clickListener.
                PolicyProposalItemView itemView = new PolicyProposalItemView(getContext());
                itemView.setOnClickViewListener(clickListener);
                return itemView;
            }
        };
    }

    /**
     * Receives every row click. params[0] is the row's PolicyProposalItem and params[1] the
     * applicant name, as PolicyProposalItemView.onClick sends them. The id of the clicked view
     * picks the action, and any other id is ignored.
     */
    public BaseListItemView.OnClickViewListener clickListener = new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View view, Object... params) {
            switch (view.getId()) {
                case R.id.ll_content:
                    openProposalItem(params);
                    break;
                case R.id.tv_import:
                    requestPolicyUrl(params);
                    break;
            }
        }

        private void requestPolicyUrl(Object[] params) {
            // Shown before the request starts. Because the dialog cannot be cancelled, the user
            // waits until one of the callbacks below dismisses it.
            showProgress(true);
            PolicyProposalItem itemBean = (PolicyProposalItem) params[0];
            // The request runs on the IO scheduler, and both callbacks run on the Android main
            // thread, where the dialog and startActivity are used.
            ApiProvider.getApi().getPolicyUrl(itemBean.pickNum)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        showProgress(false);
                        // If the url is null or empty, openWebProposal returns at once, so the
                        // dialog closes and nothing opens.
                        openWebProposal(result.getData().url);
                    }, e -> {
                        ThrowableExtension.printStackTrace(e);
                        // The dialog is dismissed before the error is handed to NetworkUtils, so
                        // it never stays open after a failure.
                        showProgress(false);
                        ThrowableExtension.printStackTrace(e);
                        NetworkUtils.handleError(getContext(), e);
                    });
        }

        private void openWebProposal(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The extras give WebBaseActivity a title, fragment type 2, a hidden toolbar and the
            // link.
            Intent intent = new Intent(getContext(), WebBaseActivity.class);
            Bundle data = new Bundle();
            data.putString("web_type_title", "在线投单");
            data.putInt("web_type_fragment", 2);
            data.putBoolean("web_type_hide_toolbar", true);
            data.putString("web_type_link", url);
            intent.putExtras(data);
            getContext().startActivity(intent);
            // Posted only after the web activity has been started; an empty url returns earlier
            // and posts nothing.
            EventBus.getDefault().post(new EventFinishAct());
        }

        private void openProposalItem(Object[] params) {
            PolicyProposalItem itemBean = (PolicyProposalItem) params[0];
            String applicantName = (String) params[1];
            // Copies the fields that ProposalUtils.gotoItemFromProposalList needs into a
            // ProposalListItem. The applicant name comes from the row, not from the item bean.
            ProposalListItem item = new ProposalListItem();
            item.status = itemBean.proposalStatus;
            item.pickNum = itemBean.pickNum;
            item.applicantName = applicantName;
            item.proposalName = itemBean.name;
            item.previewUrl = itemBean.previewUrl;
            item.viewUrl = itemBean.viewUrl;
            ProposalUtils.gotoItemFromProposalList(getContext(), item);
        }
    };


    @Override
    protected ListPresenter createPresenter() {
        return newProposalPresenter();
    }

    protected ProposalItemPresenter newProposalPresenter() {
        return new ProposalItemPresenter(getContext(), this);
    }


    @Override
    public void update(Object... params) {
        super.update(params);
        // params[0] must exist and hold a List of PolicyProposalItem. The cast is unchecked, so a
        // list with other elements is not caught here.
        List<PolicyProposalItem> itemList = (List<PolicyProposalItem>) params[0];
        ((ProposalItemPresenter) mPresenter).loadNew(itemList);
    }

    @Override
    protected View configEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        TextView textView = (TextView) emptyView.findViewById(R.id.mession_empty);
        imageView.setBackgroundResource(R.drawable.ic_empty_product);
        textView.setText("没有相关计划书");
        return emptyView;
    }

    /**
     * Neither the back key nor a touch outside closes the dialog; in this class only
     * showProgress(false) does.
     */
    public void initProgressDialog(){
        mProgressDialog = new EBTProgressDialog(getContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces BaseListView's progress handling with the modal dialog.
     */
    @Override
    public void showProgress(boolean isShow){
        if(isShow){
            mProgressDialog.show();
        }else{
            mProgressDialog.dismiss();
        }
    }

    /**
     * No paging: the whole list comes from update.
     */
    @Override
    public void loadNext() {

    }
}
