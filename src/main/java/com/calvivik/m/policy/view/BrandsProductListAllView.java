/*
 * Shows a product list that the caller hands over whole, in a list that never pages. update passes
 * the list to a ProductItemPresenter through loadNew, and every row is a ProductItemView built
 * with the argument 2. The refresh gesture is off and loadNext does nothing, so the rows are
 * exactly what the last update supplied. An empty result shows the view from configEmptyView.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.policy.list.ProductItemPresenter;
import com.calvivik.m.utils.DividerDecoration;
import com.calvivik.m.wiki.view.ProductItemView;

import java.util.List;

public class BrandsProductListAllView extends BaseListView {

    public BrandsProductListAllView(Context context) {
        this(context, null);
    }

    public BrandsProductListAllView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandsProductListAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Adds a divider between rows. Its thickness is the common divider dimension, and
        // getDimension returns float pixels that the cast truncates, so 1.5 becomes 1. The colour
        // is the common divider colour.
        mRecyclerView.addItemDecoration(new DividerDecoration(context, 0, (int) getResources().getDimension(R.dimen.common_divider_dimen), getResources().getColor(R.color.common_divider_color)));
        mRefreshLayout.setRefreshNeeded(false);
    }

    @Override
    protected ViewFactory createViewFactory() {
        // Every view type maps to the same row class, so the type argument is ignored.
        return (type -> new ProductItemView(getContext(), 2));
    }


    @Override
    protected ListPresenter createPresenter() {
        return newAllPresenter();
    }

    /**
     * The presenter is built here rather than inline so a subclass can return another
     * ProductItemPresenter. The cast in update relies on the presenter being of this type.
     */
    protected ProductItemPresenter newAllPresenter() {
        return new ProductItemPresenter(getContext(), this);
    }

    @Override
    public void update(Object... params) {
        super.update(params);
        // params[0] must exist and be a List, or this line throws an index or cast exception.
        List itemList = (List) params[0];
        ((ProductItemPresenter) mPresenter).loadNew(itemList);
    }

    @Override
    protected View configEmptyView() {
        // Inflated without a parent view. The image and text are then set on the inflated layout.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        TextView textView = (TextView) emptyView.findViewById(R.id.mession_empty);
        imageView.setBackgroundResource(R.drawable.ic_empty_product);
        textView.setText("没有相关产品");
        return emptyView;
    }

    /**
     * Left empty, so reaching the end of the list requests nothing more.
     */
    @Override
    public void loadNext() {

    }
}
