/*
 * Shows proposals grouped under title rows, loaded page by page by a PolicyProposalPresenter. View
 * type 0 is a PolicyProposalTitleView and type 1 a PolicyProposalItemView, and both report to the
 * one clickListener. update stores the query map and loads the first page, and loadNext reuses
 * that map for later pages, with the footer row enabled. A click opens a screen listing all of a
 * group's proposals, opens one proposal through ProposalUtils, or fetches a policy URL and opens
 * it in WebBaseActivity behind a modal progress dialog.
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
import com.calvivik.m.commons.utils.ActivityNavigator;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.data.rxModel.apibean.PolicyProposal;
import com.calvivik.m.data.rxModel.apibean.PolicyProposalItem;
import com.calvivik.m.policy.ActCustomerProposals;
import com.calvivik.m.policy.bean.EventFinishAct;
import com.calvivik.m.policy.list.PolicyProposalPresenter;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.proposal_v2.widget.dialog.EBTProgressDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class PolicyProposalListView extends BaseListView {

    /**
     * Query map kept between update and loadNext. It stays null until an update call passes an
     * argument.
     */
    Map<String, String> params;
    EBTProgressDialog mProgressDialog;

    public PolicyProposalListView(Context context) {
        this(context, null);
    }

    public PolicyProposalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyProposalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dialog is created first, so showProgress has one as soon as the view exists.
        initProgressDialog();
        mRefreshLayout.setRefreshNeeded(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public BaseListItemView createView(int type) {
                switch (type){
                    case 0:
                        PolicyProposalTitleView titleView = new PolicyProposalTitleView(getContext());
                        titleView.setOnClickViewListener(clickListener);
                        return titleView;
                    case 1:
                        PolicyProposalItemView itemView = new PolicyProposalItemView(getContext());
                        itemView.setOnClickViewListener(clickListener);
                        return itemView;
                }
                // Any type other than 0 or 1 gets null.
                return null;
            }
        };
    }

    /**
     * One listener serves both row kinds. A title row sends its PolicyProposal as params[0]; an
     * item row sends its PolicyProposalItem and then the applicant name. The view id tells which
     * case applies.
     */
    public BaseListItemView.OnClickViewListener clickListener = new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View view, Object... params) {
            switch (view.getId()) {
                // Only title rows contain tv_more. The whole PolicyProposal is passed to
                // ActCustomerProposals as a Serializable under the key data.
                case R.id.tv_more:
                    PolicyProposal policyProposal = (PolicyProposal) params[0];
                    Bundle data = new Bundle();
                    data.putSerializable("data", policyProposal);
                    ActivityNavigator.startActivity(getContext(), ActCustomerProposals.class, data);
                    break;
                case R.id.ll_content:
                    openProposalItem(params);
                    break;
                case R.id.tv_import:
                    requestPolicyUrl(params);
                    break;
            }
        }

        private void requestPolicyUrl(Object[] params) {
            // Shown before the request starts, and dismissed in whichever callback runs.
            showProgress(true);
            PolicyProposalItem itemBean = (PolicyProposalItem) params[0];

            // The request runs on the IO scheduler, and both callbacks run on the main thread,
            // where the dialog and activity start are used.
            ApiProvider.getApi().getPolicyUrl(itemBean.pickNum)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        showProgress(false);
                        // If the url is null or empty, openWebProposal returns, so the dialog just
                        // closes.
                        openWebProposal(result.getData().url);
                    }, e -> {
                        // Dismissed before the error is handled, so the dialog never stays open
                        // after a failure.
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
            // Posted only after startActivity. An empty url returns earlier and posts nothing.
            EventBus.getDefault().post(new EventFinishAct());
        }

        private void openProposalItem(Object[] params) {
            PolicyProposalItem itemBean = (PolicyProposalItem) params[0];
            String applicantName = (String) params[1];
            // Copies the fields that ProposalUtils.gotoItemFromProposalList needs. The applicant
            // name comes from the row's second parameter.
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

    protected PolicyProposalPresenter newProposalPresenter() {
        return new PolicyProposalPresenter(getContext(), this);
    }

    @Override
    protected boolean createFootView() {
        // Returning true enables the footer row in BaseListView.
        return true;
    }

    /**
     * Sends the map stored by the last update, which is null if no update has stored one.
     */
    @Override
    public void loadNext() {
        ((PolicyProposalPresenter) mPresenter).loadNext(params);
    }

    @Override
    public void update(Object... params) {
        super.update(params);
        // An update with no arguments keeps the previous map and reloads the first page.
        if (params != null && params.length > 0) {
            this.params = (Map) params[0];
        }
        ((PolicyProposalPresenter) mPresenter).loadNew(this.params);
        // The check comes after loadNew, so the load is still requested. The toast only shows the
        // network_fail string when no network is available.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), getResources().getString(R.string.network_fail));
        }
    }

    @Override
    protected View configEmptyView() {
        // Inflated without a parent view. It shows the empty-product image and the proposal empty
        // text.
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

    @Override
    public void showProgress(boolean isShow){
        if(isShow){
            mProgressDialog.show();
        }else{
            mProgressDialog.dismiss();
        }
    }

}
