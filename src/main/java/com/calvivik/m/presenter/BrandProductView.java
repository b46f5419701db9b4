/*
 * List view for brand products, with a callback that shows the brand being listed.
 */
package com.calvivik.m.presenter;

import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.data.bean.Brand;

public interface BrandProductView extends ListContract.ListContractView {

    void showBrand(Brand brand);
}
