/*
 * Shows search results as product and proposal rows under section titles, loaded by a
 * ProposalSearchPresenter whenever update receives a keyword. A "more" row opens a full product or
 * proposal search screen and passes it the last keyword. A proposal row either opens the
 * proposal's detail screen or asks the API for a policy URL. That request runs on an IO thread
 * behind a non-cancelable progress dialog, and the result opens WebBaseActivity and posts
 * EventFinishAct. Refresh and paging are switched off, so update is the only way the list changes.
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
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView.OnClickViewListener;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.data.rxModel.apibean.PolicyProposalItem;
import com.calvivik.m.policy.ActSearchProductsMore;
import com.calvivik.m.policy.ActSearchProposalMore;
import com.calvivik.m.policy.bean.EventFinishAct;
import com.calvivik.m.policy.list.ProposalSearchPresenter;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.proposal_v2.widget.dialog.EBTProgressDialog;
import com.calvivik.m.wiki.view.ProductItemView;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PolicySearchResultView extends BaseListView {

    /**
     * Created once in the constructor. showProgress shows and hides this same instance.
     */
    EBTProgressDialog mProgressDialog;
    /**
     * The last keyword received by update, sent under the "data" extra to the "more" screens.
     */
    private String keyword;

    @Override
    protected ListPresenter createPresenter() {
        return createResultPresenter();
    }

    public PolicySearchResultView(Context context) {
        this(context, null, 0);
    }

    public PolicySearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicySearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout.setRefreshNeeded(false);
        initProgressDialog();
    }

    /**
     * Left empty because results are not paged: update loads everything.
     */
    @Override
    public void loadNext() {
        //do nothing
    }

    @Override
    protected ViewFactory createViewFactory() {
        // The row kinds are 0 section title, 1 product item, 2 "more" row and 3 proposal item. Any
        // other type gets null.
        return type -> {
            switch (type) {
                case 1:
                    return new ProductItemView(getContext(), 2);
                case 0:
                    return new SearchTitleView(getContext());
                case 2:
                    SearchMoreView moreView = new SearchMoreView(getContext());
                    moreView.setOnClickViewListener(new OnClickViewListener() {
                        @Override
                        public void onClickView(View view, Object... objs) {
                            // objs[0] carries the section title text of the "more" row. A missing
                            // title does nothing.
                            if (objs == null || objs[0] == null) {
                                return;
                            }
                            String titleType = (String) objs[0];
                            // A title containing "产品" (product) opens the product list. Every
                            // other title opens the proposal list.
                            if (titleType != null && titleType.contains("产品")) {
                                openSearchMoreActivity(ActSearchProductsMore.class);
                            } else {
                                openSearchMoreActivity(ActSearchProposalMore.class);
                            }
                        }
                    });
                    return moreView;
                case 3:
                    PolicyProposalItemView view = new PolicyProposalItemView(getContext());
                    view.setOnClickViewListener(clickListener);
                    return view;
                default:
                    return null;
            }
        };
    }

    /**
     * Builds an explicit intent for the given activity class and adds the current keyword under
     * "data". If update has not yet set a keyword, that value is null.
     */
    private void openSearchMoreActivity(Class activityClass) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("data", keyword);
        intent.putExtras(bundle);
        intent.setClass(getContext(), activityClass);
        getContext().startActivity(intent);
    }

    protected ProposalSearchPresenter createResultPresenter() {
        return new ProposalSearchPresenter(getContext(), this);
    }

    @Override
    public void update(Object... objs) {
        super.update(objs);
        // super.update runs first even when objs is null. A null array then leaves the keyword and
        // the presenter untouched.
        if (objs == null) return;
        // objs[0] must be a String keyword. The full array is forwarded to loadNew.
        keyword = (String) objs[0];
        ((ProposalSearchPresenter)mPresenter).loadNew(objs);
    }

    @Override
    protected View configEmptyView() {
        // Inflated without a parent, then given the empty-product image and its message text.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        ImageView imgView = (ImageView) emptyView.findViewById(R.id.img_empty);
        TextView imgDescription = (TextView) emptyView.findViewById(R.id.mession_empty);
        imgView.setBackgroundResource(R.drawable.ic_empty_product);
        imgDescription.setText(R.string.product_search_null1);
        return emptyView;
    }

    /**
     * Wired to every proposal item row. A click on ll_content opens the proposal and a click on
     * tv_import fetches an online policy URL. All other ids are ignored.
     */
    public OnClickViewListener clickListener = new OnClickViewListener() {
        @Override
        public void onClickView(View v, Object... args) {
            switch (v.getId()) {
                case R.id.ll_content:
                    gotoProposal(args);
                    break;
                case R.id.tv_import:
                    fetchPolicyUrl(args);
                    break;
            }
        }

        private void fetchPolicyUrl(Object[] args) {
            showProgress(true);
            // args[0] must be the row's PolicyProposalItem. Its pickNum identifies the policy to
            // the API.
            PolicyProposalItem item = (PolicyProposalItem) args[0];

            // The request runs on an IO thread and the result is observed on the main thread, so
            // the dialog and startActivity run on the UI thread. Both the success and error paths
            // hide the progress dialog before doing anything else.
            ApiProvider.getApi().getPolicyUrl(item.pickNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        showProgress(false);
                        openWebPage(response.getData().url);
                    }, throwable -> {
                        showProgress(false);
                        throwable.printStackTrace();
                        // After the stack trace is printed, the error is passed to
                        // NetworkUtils.handleError with the view's context.
                        NetworkUtils.handleError(getContext(), throwable);
                    });
        }

        private void openWebPage(String url) {
            // A null or empty URL opens nothing and posts no event. The progress dialog is already
            // hidden by then.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(getContext(), WebBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_type_title", "在线投单");
                // The extras give the web screen a fixed title, fragment value 2, a hidden
                // toolbar, and the fetched link.
                bundle.putInt("web_type_fragment", 2);
                bundle.putBoolean("web_type_hide_toolbar", true);
                bundle.putString("web_type_link", url);
                intent.putExtras(bundle);
                getContext().startActivity(intent);

                // Posted only after the web screen has been started. No event is posted when there
                // is no URL.
                EventBus.getDefault().post(new EventFinishAct());
            }
        }

        private void gotoProposal(Object[] args) {
            PolicyProposalItem item = (PolicyProposalItem) args[0];
            // args[1] must be the applicant's name as a String.
            String applicantName = (String) args[1];
            // Copies the search item's status, pickNum, name and the two URLs into a
            // ProposalListItem. That way the same navigation helper used by the proposal list can
            // open it.
            ProposalListItem proposalListItem = new ProposalListItem();
            proposalListItem.status = item.proposalStatus;
            proposalListItem.pickNum = item.pickNum;
            proposalListItem.applicantName = applicantName;
            proposalListItem.proposalName = item.name;
            proposalListItem.previewUrl = item.previewUrl;
            proposalListItem.viewUrl = item.viewUrl;
            ProposalUtils.gotoItemFromProposalList(getContext(), proposalListItem);
        }
    };

    public void initProgressDialog() {
        mProgressDialog = new EBTProgressDialog(getContext());
        // Neither the back key nor an outside touch can close it, so only showProgress(false)
        // dismisses it. Every fetch path depends on that call.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }
}
