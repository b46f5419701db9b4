/*
 * Lists the products matching the keyword from the "data" extra. onCreate wraps the keyword in a
 * query map and gives it to ProductsView. The view keeps that map and asks PolicyProductPresenter
 * for the first page, and each loadNext asks for the next page with the same map.
 */
package com.calvivik.m.policy;

import android.content.Context;
import android.os.Bundle;

import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.policy.list.PolicyProductPresenter;
import com.calvivik.m.wiki.view.ProductItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * All products a keyword finds (extra "data": the keyword), paged; choosing one starts a proposal
 * for it.
 */
public class ActSearchProductsMore extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产品");
        ProductsView list = new ProductsView(this);
        setContentView(list);
        Map<String, String> query = new HashMap<>();
        // getStringExtra returns null when the extra is missing, so the query then holds a null
        // keyword.
        query.put("keyword", getIntent().getStringExtra("data"));
        list.update(query);
    }

    /** The products of a query, a page at a time. */
    static class ProductsView extends BaseListView {
        private Map<String, String> query;

        ProductsView(Context context) {
            super(context, null, 0);
            mRefreshLayout.setRefreshNeeded(false);
        }

        @Override
        protected ListPresenter createPresenter() {
            return new PolicyProductPresenter(getContext(), this);
        }

        @Override
        protected ViewFactory createViewFactory() {
            // Every row, whatever its type, is a ProductItemView built with the argument 2.
            return type -> new ProductItemView(getContext(), 2);
        }

        @Override
        protected boolean createFootView() {
            return true;
        }

        @Override
        public void loadNext() {
            ((PolicyProductPresenter) mPresenter).loadNext(query);
        }

        @Override
        public void update(Object... args) {
            super.update(args);
            // loadNext passes query as it is, so update must run before loadNext. args[0] must be
            // a Map<String, String>.
            query = (Map<String, String>) args[0];
            ((PolicyProductPresenter) mPresenter).loadNew(query);
        }
    }
}
