/*
 * Shows a customer's proposals in a BaseListView with refresh turned on and no footer, and lets
 * each row open or delete its proposal. Every row is a ProposalItemView that shares
 * itemClickListener. update passes its args to CustomerProposalPresenter.loadNew, and loadNext
 * does nothing, so no further pages are requested from here. Deleting asks for confirmation, calls
 * the API, and on success posts EventRefreshProposalList.
 */
package com.calvivik.m.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.view.ConfirmDialog;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.event.EventRefreshProposalList;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.view.ProposalItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;

public class CustomerProposeListView extends BaseListView {


    /**
     * update casts mPresenter to CustomerProposalPresenter, which holds because this returns
     * newPresenter.
     */
    @Override
    protected ListPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The two shorter constructors chain down to the three-argument one, so refresh is turned on
     * on every path.
     */
    public CustomerProposeListView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomerProposeListView(Context context) {
        this(context,null);
    }

    public BaseListItemView.OnClickViewListener itemClickListener =  new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View view, Object... objects) {
            // objects[0] must be a ProposalListItem. A click on content opens the proposal, the
            // delete button asks for confirmation with its pickNum, and any other view id is
            // ignored.
            ProposalListItem bean = (ProposalListItem) objects[0];

            switch (view.getId()){
                case R.id.content:
                    ProposalUtils.gotoItemFromProposalList(getContext(), bean);
                    break;
                case R.id.btn_delete:
                    confirmDelete(bean.pickNum);
                    break;

                default:
                    break;
            }
        }

    };



    public CustomerProposeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshLayout.setRefreshNeeded(true);

    }

    /**
     * The positive button closes the dialog before the delete request starts; dismissing the
     * dialog any other way sends nothing.
     */
    private void confirmDelete(final String pickNum){
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setMessage("确定删除吗？").setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteProposal(pickNum);
            }
        }).show();
    }


    /**
     * Left empty: scrolling to the end loads nothing more.
     */
    @Override
    public void loadNext() {

    }


    @Override
    protected ViewFactory createViewFactory() {
        return new ViewFactory() {

            @Override
            public BaseListItemView createView(int type) {
                ProposalItemView itemView = new ProposalItemView(getContext());
                itemView.setOnClickViewListener(itemClickListener);
                return itemView;
            }
        };
    }

    protected CustomerProposalPresenter newPresenter() {
        return new CustomerProposalPresenter(getContext(),this);
    }

    /**
     * false means the list is built with no footer view.
     */
    @Override
    protected boolean createFootView() {
        return false;
    }


    @Override
    public void update(Object... args) {
        // The base update runs first, then the presenter loads new data with the same args.
        super.update(args);
        ((CustomerProposalPresenter) mPresenter).loadNew(args);
    }

    public void deleteProposal(String pickNum) {
        // The request runs on the io scheduler and its results come back on the main thread, so
        // the toast and handleError run on the UI thread.
        ApiProvider.getApi().deleteProposal(pickNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((Response<ResponseBody> response) -> {
                    // An error status has no body: it is reported like a failed call. An exception
                    // anywhere in the block below is only logged and skips the toast and the
                    // refresh event. EventRefreshProposalList tells subscribers to reload the list.
                    if (!response.isSuccessful()) {
                        NetworkUtils.handleError(getContext(), new HttpException(response));
                        return;
                    }
                    try {
                        Logger.d(response.body().string());
                        ToastUtils.show(getContext(), "删除计划书成功");
                        EventBus.getDefault().post(new EventRefreshProposalList());
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }, error -> {
                    // Transport failures go to handleError, and their message is logged.
                    NetworkUtils.handleError(getContext(), error);
                    Logger.d(error.getMessage());
                });
    }

    @Override
    protected View configEmptyView() {
        // Inflated with no parent and returned as the shared empty layout, unchanged.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_empty_view , null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);

        return emptyView;
    }

}
