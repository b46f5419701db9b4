package com.calvivik.m.proposal_v2.mvp.presenter;

import android.content.Context;

import com.calvivik.m.activity.web.WebNavigator;

/**
 * Opens a product from a product list.
 */
public class MainItemViewPresenter {
    /** The product's page; the web host goes to the server setting. */
    private static final String PRODUCT_PAGE = "http://h5.example/product/detail?productId=";

    private final Context mContext;

    public MainItemViewPresenter(Context context) {
        mContext = context;
    }

    /** Opens the product's page, under the title given (none when null). */
    public void onItemClick(int productId, String title) {
        WebNavigator.openWebPage(mContext, false, title, PRODUCT_PAGE + productId, false, false);
    }
}
