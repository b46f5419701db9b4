/*
 * Loads brand product pages from getBrandsProducts and turns each brand into a title row followed
 * by at most two product rows for the list view. loadNew always asks for page 1, then replaces the
 * view's data and count. loadNext asks for the page after pageIndex and appends its rows.
 * pageIndex is the only state the two share, so loadNew must run before loadNext for the page
 * numbers to line up.
 */
package com.calvivik.m.policy.list;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.buscomponent.listview.ListContract.ListContractView;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.ApiPolicyProducts;
import com.calvivik.m.policy.bean.BrandProductTitle;
import com.calvivik.m.utils.AppPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品查询
 */

public class BrandProductPresenter extends ListPresenter<ListContractView> {

    /**
     * Last page shown. loadNew resets it to 1, and only a successful loadNext raises it.
     */
    private int pageIndex = 1;

    public BrandProductPresenter(Context mContext, ListContractView iView) {
        super(mContext, iView);
    }

    /**
     * Needs at least one argument, and a null first argument means no filters. A map passed in is
     * written into, so it still holds the page and pageSize values after the call.
     */
    public void loadNew(Object... objects) {
        pageIndex = 1;
        EBTAPI ebtapi = ApiProvider.getApi();

        Map<String, String> params;
        if (objects[0] == null) {
            params = new HashMap<>();
        } else
            params = (Map<String, String>) objects[0];
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + AppPaths.PAGE_COUNT_LIMIT);

        ebtapi.getBrandsProducts(params).compose(LifecycleBinder.bind(iView)).filter(getFilterForFootviewStatus(true)).subscribe((result) -> {
            iView.updateData(createSectionItem(result.getData()));
            iView.updateCount(result.getPaging());
        }, (throwable) -> {
            throwable.printStackTrace();
            iView.errorData();
        });

    }

    @Override
    public void refresh() {
        // A one-element array holding null, so objects[0] reads as null and the request goes out
        // with only the paging parameters.
        loadNew(new Object[]{null});
    }

    /**
     * Example: a brand with five products yields its title row and two product rows, while one
     * with a null product list yields only the title row. The title still carries the brand's full
     * product list.
     */
    public List<ListItem> createSectionItem(List data) {
        List<ListItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        BrandProductTitle title;
        for (int parentInd = 0; parentInd < data.size(); parentInd++) {
            ApiPolicyProducts products = (ApiPolicyProducts) data.get(parentInd);
            title = new BrandProductTitle();
            title.setBrandId(products.getBrandId());
            title.setMinLogo(products.getMinLogo());
            title.setName(products.getName());
            title.setProductCount(products.getProductCount());
            title.setShortName(products.getShortName());
            title.setProductItems(products.getProductItems());
            title.setBrandName(products.getName());
            items.add(new ListItem(0, title));
            if (products.getProductItems() != null) {
                int maxCount = products.getProductItems().size();
                if (maxCount >= 2) {
                    maxCount = 2;
                }
                for (int i = 0; i < maxCount; i++) {
                    items.add(new ListItem(1, products.getProductItems().get(i)));
                }
            }
        }
        return items;
    }

    public void loadNext(Object... objects) {
        EBTAPI ebtapi = ApiProvider.getApi();

        Map<String, String> params;
        if (objects[0] == null) {
            params = new HashMap<>();
        } else
            params = (Map<String, String>) objects[0];
        // Requests pageIndex + 1, so page 2 right after loadNew, without changing pageIndex yet.
        params.put("page", pageIndex + 1 + "");
        params.put("pageSize", AppPaths.PAGE_COUNT_LIMIT + "");

        ebtapi.getBrandsProducts(params).filter(getFilterForFootviewStatus(false)).compose(LifecycleBinder.bind(iView)).subscribe((result) -> {
            // Counted only on success, so a failed page is requested again by the next loadNext.
            pageIndex++;
            iView.updateDataAdd(createSectionItem(result.getData()));
        }, (throwable) -> {
            throwable.printStackTrace();
            iView.setFootStatus(4, true);
        });
    }
}
