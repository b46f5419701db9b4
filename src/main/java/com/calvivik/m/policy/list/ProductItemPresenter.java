/*
 * Shows a product list handed in by the caller as one type-1 row per product, without any request.
 * The list is kept in products so that refresh can map it again.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.entity.NewProductInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示传入的产品列表
 */

public class ProductItemPresenter extends ListPresenter<ListContractView> {
    /**
     * Last list passed to loadNew, and null until the first call.
     */
    private List products;

    public ProductItemPresenter(Context mContext, ListContractView iView) {
        super(mContext, iView);
    }

    /**
     * objects[0] must be the product list to show; no request is made, and the given list is only
     * mapped to rows and handed to the view. refresh shows the last list again.
     */
    public void loadNew(Object... objects) {
        products = (List) objects[0];
        // Wraps the list in a one-element Observable so it passes through the same LifecycleBinder
        // transformer as the request-based presenters. The raw cast lets that transformer apply to
        // this stream.
        Observable.fromArray(new List[]{(List) objects[0]})
                .compose((io.reactivex.ObservableTransformer) LifecycleBinder.bind(iView))
                .subscribe(new Observer<List<NewProductInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<NewProductInfo> productItemsBeen) {
                        // The only event of this stream: the whole list replaces the view's data.
                        iView.updateData(createSectionItem(productItemsBeen));
                    }

                    @Override
                    public void onError(Throwable e) {
                        iView.errorData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Override
    public void refresh() {
        // The list is passed as the single vararg, so loadNew finds it at objects[0].
        loadNew(products);
    }

    /**
     * A null list gives no rows; otherwise the rows follow the list's order.
     */
    public List<ListItem> createSectionItem(List data) {
        List<ListItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }

        for (int i = 0; i < data.size(); i++) {
            items.add(new ListItem(1, data.get(i)));
        }
        return items;
    }
}
