/*
 * Product list for a brand, built on BaseListView, whose rows are ProductItemView items drawn with
 * dividers and without pull-to-refresh. update and loadNext pass paging to a
 * BrandProductPresenter, which calls back showBrand; that callback posts a SearchLabelEvent on the
 * default EventBus, from which DynamicFragment forwards the brand to its proposal card. The row
 * view type is set from outside through setViewType and copied into each row as it is created.
 */
package com.calvivik.m.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.presenter.BrandProductPresenter;
import com.calvivik.m.presenter.BrandProductView;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.event.SearchLabelEvent;
import com.calvivik.m.utils.DividerDecoration;
import com.calvivik.m.wiki.view.ProductItemView;

import org.greenrobot.eventbus.EventBus;

public class ProductSearchListView extends BaseListView implements BrandProductView {
    @Override
    protected ListPresenter createPresenter() {
        return newPresenter();
    }

    private int itemViewType;

    public ProductSearchListView(Context context) {
        this(context, null);
    }

    public ProductSearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These base-class views are used right after super, so they must exist once its
        // constructor returns.
        mRecyclerView.addItemDecoration(new DividerDecoration(context, 0,
                (int) getResources().getDimension(R.dimen.common_divider_dimen), getResources().getColor(R.color.common_divider_color)));
        mRefreshLayout.setRefreshNeeded(false);
    }

    /**
     * Read by the factory as each row is created, so rows built before a call keep the old type.
     */
    public void setViewType(int itemViewType){
        this.itemViewType = itemViewType;
    }

    @Override
    protected ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public BaseListItemView createView(int itemType) {
                ProductItemView itemView = new ProductItemView(getContext(), 2);
                itemView.setViewType(itemViewType);
                return itemView;
            }
        };
    }

    protected BrandProductPresenter newPresenter() {
        return new BrandProductPresenter(getContext(), this);
    }

    @Override
    protected boolean createFootView() {
        return true;
    }

    @Override
    public void update(Object... args) {
        // The base update gets no arguments; only loadNew receives args, which may be empty, as
        // from DynamicFragment.refreshProductList, or hold a brand, as from onBrandSelected.
        super.update();
        ((BrandProductPresenter) mPresenter).loadNew(args);
    }

    @Override
    public void loadNext() {
        ((BrandProductPresenter) mPresenter).loadNext();
    }

    @Override
    protected View configEmptyView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        TextView emptyMsgView = (TextView) root.findViewById(R.id.mession_empty);
        emptyMsgView.setText(R.string.product_search_null);
        return root;
    }

    /**
     * Subscribers such as DynamicFragment.onSearchLabelUpdate receive the event and move the card
     * update onto the UI thread.
     */
    @Override
    public void showBrand(Brand brand) {
        SearchLabelEvent event = new SearchLabelEvent();
        event.brand = brand;
        EventBus.getDefault().post(event);

    }

}
