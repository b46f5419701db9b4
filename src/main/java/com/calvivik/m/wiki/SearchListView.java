/*
 * Search screen list backed by SearchHistoryPresenter. It maps view types 0, 1 and 2 to
 * HistoryTitleView, ProductView and MaybeBrandView. One shared listener sends every row click to
 * an action based on the clicked view's id. update stores the from value and starts a load. The
 * delete button opens a confirmation dialog, whose positive button calls clearHistory on the
 * presenter. Pull-to-refresh, the footer and paging are all turned off.
 */
package com.calvivik.m.wiki;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.commons.widgets.view.EBTDialog;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.proposal_v2.mvp.presenter.MainItemViewPresenter;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.view.ProductView;

public class SearchListView extends BaseListView {
    /**
     * R.id.text clicks must carry a Brand in objects[0] and are passed to itemClickListener.
     * R.id.delete opens the clear dialog. R.id.content opens the brand's product. Any other id is
     * ignored.
     */
    public BaseListItemView.OnClickViewListener clickListener = new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View view, Object... objects) {
            switch (view.getId()){
                case R.id.text:
                    if (itemClickListener != null) {
                        // The second argument is always 0 from this list.
                        itemClickListener.onItemClick((Brand) objects[0], 0);
                    }
                    break;
                case R.id.delete:
                    clearSearchHistory();
                    break;
                case R.id.content:
                    Brand brand = (Brand)objects[0];
                    openProduct(brand.getProductId());
                    break;
            }
        }
    };
    private ItemClickListener itemClickListener;
    /**
     * Set by update from objects[0]; openProduct uses it to choose how to open a product.
     */
    private int mFrom;
    /**
     * Created on the first product tap when mFrom is 4, and reused for later taps.
     */
    private MainItemViewPresenter mainItemPresenter;
    public SearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchListView(Context context) {
        this(context, null);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pull-to-refresh is off; the list reloads only through update or after history is
        // cleared.
        mRefreshLayout.setRefreshNeeded(false);
    }

    /**
     * mFrom 4 goes through MainItemViewPresenter and mFrom 2 starts a proposal for the product;
     * any other value ignores the tap.
     */
    private void openProduct(int productId) {
        if(mFrom == 4) {
            if(mainItemPresenter == null) {
                mainItemPresenter = new MainItemViewPresenter(getContext());
            }
            mainItemPresenter.onItemClick(productId,null);
        }else if(mFrom == 2){
            ProposalUtils.startMakingProposalFromDynamic(getContext(), productId);
        }
    }

    private void clearSearchHistory() {
        EBTDialog dialog = new EBTDialog();
        dialog.setMessage("确定清空搜索记录吗？");
        dialog.setPositiveButton("清空", view -> {
            // The cast holds because createPresenter returns createHistoryPresenter, which returns
            // a SearchHistoryPresenter.
            SearchHistoryPresenter presenter = (SearchHistoryPresenter) mPresenter;
            presenter.clearHistory();

        });
        dialog.setNegativeButton("取消", view -> dialog.dismiss());
        // getContext must be an AppCompatActivity, since its support fragment manager shows the
        // dialog; any other context throws ClassCastException.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), getClass().getSimpleName());
    }


    @Override
    protected ViewFactory createViewFactory() {
        return viewType -> {
            if (viewType == 0) {
                HistoryTitleView titleView = new HistoryTitleView(getContext());
                titleView.setOnClickViewListener(clickListener);
                return titleView;
            }else if(viewType == 1){
                ProductView productView = new ProductView(getContext());
                productView.setOnClickViewListener(clickListener);
                return productView;
            } else  if (viewType == 2) {
                MaybeBrandView keywordView = new MaybeBrandView(getContext());
                keywordView.setOnClickViewListener(clickListener);
                return keywordView;
            }
            // Any type other than 0, 1 or 2 gets no view.
            return null;
        };
    }

    @Override
    protected ListPresenter createPresenter() {
        return createHistoryPresenter();
    }

    /**
     * Hook that subclasses can override to supply their own SearchHistoryPresenter.
     */
    protected SearchHistoryPresenter createHistoryPresenter() {
        return new SearchHistoryPresenter(getContext(), this);
    }

    @Override
    public void update(Object... objects) {
        super.update(objects);
        // objects[0] must be an int; the same array is then handed to loadNew, which reads it as
        // from.
        mFrom = (int) objects[0];
        ((SearchHistoryPresenter) this.mPresenter).loadNew(objects);
    }

    public void setOnHistoryItemClick(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected boolean createFootView() {
        return false;
    }

    @Override
    public void loadNext() {

    }

    public interface ItemClickListener {
        /**
         * from is the second argument; clicks from this list always pass 0.
         */
        public void onItemClick(Brand brand, int from);
    }
}
