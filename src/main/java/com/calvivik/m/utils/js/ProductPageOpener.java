package com.calvivik.m.utils.js;

import android.content.ContextWrapper;
import android.content.Intent;

import com.calvivik.m.AppContext;
import com.calvivik.m.proposal_v2.mvp.presenter.MainItemViewPresenter;

/**
 * Opens a product's page as the product lists do, from the application (so in a new task).
 */
public class ProductPageOpener {

    public void openProduct(int productId) {
        ContextWrapper newTask = new ContextWrapper(AppContext.getContext()) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        new MainItemViewPresenter(newTask).onItemClick(productId, null);
    }
}
