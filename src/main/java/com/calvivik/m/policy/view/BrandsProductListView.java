/*
 * Shows a brand's products page by page. View type 0 is a BrandHeaderView and type 1 a
 * ProductItemView. update stores the query map from params[0] and asks the BrandProductPresenter
 * for the first page, and loadNext sends that same stored map for later pages, so update has to
 * run before loadNext. The footer row is enabled, the refresh gesture is off, and an empty result
 * shows the view from configEmptyView.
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
import com.calvivik.m.policy.list.BrandProductPresenter;
import com.calvivik.m.wiki.view.ProductItemView;

import java.util.Map;

public class BrandsProductListView extends BaseListView {
    /**
     * Query map shared by update and loadNext. It stays null until an update call passes an
     * argument.
     */
    Map<String, String> params;

    public BrandsProductListView(Context context) {
        this(context, null);
    }

    public BrandsProductListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandsProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout.setRefreshNeeded(false);
    }

    @Override
    protected ViewFactory createViewFactory() {
        return type -> {
            if (type == 0) {
                return new BrandHeaderView(getContext());
            } else if (type == 1) {
                return new ProductItemView(getContext(), 2);
            }
            // Any type other than 0 or 1 gets null, so only those two types are supported.
            return null;
        };
    }

    @Override
    protected ListPresenter createPresenter() {
        return newPresenter();
    }

    protected BrandProductPresenter newPresenter() {
        return new BrandProductPresenter(getContext(), this);
    }

    @Override
    protected boolean createFootView() {
        // Returning true enables the footer row in BaseListView.
        return true;
    }

    /**
     * Sends the map stored by the last update. If no update has stored one, the presenter receives
     * null.
     */
    @Override
    public void loadNext() {
        ((BrandProductPresenter) mPresenter).loadNext(params);
    }

    @Override
    public void update(Object... params) {
        super.update(params);
        // An update with no arguments keeps the previous map and reloads the first page with the
        // same query.
        if (params != null && params.length > 0) {
            this.params = (Map) params[0];
        }
        ((BrandProductPresenter) mPresenter).loadNew(this.params);
    }

    @Override
    protected View configEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        TextView textView = (TextView) emptyView.findViewById(R.id.mession_empty);
        imageView.setBackgroundResource(R.drawable.ic_empty_product);
        textView.setText("没有相关产品");
        return emptyView;
    }
}
