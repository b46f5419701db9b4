/*
 * Brand filter list backed by BrandFilterPresenter. View type 0 becomes FilterTagView, and types 1
 * and 2 become SectionProductFilterBrand. update stores from objects[1] and passes the whole array
 * to the presenter. from decides whether a selected row finishes the activity. Pull-to-refresh,
 * the footer and paging are all turned off.
 */
package com.calvivik.m.wiki;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;

public class SpecProductFilterView extends BaseListView {
    /**
     * Copied from objects[1] in update; the view factory reads it when it creates each brand row.
     */
    private int from;

    public SpecProductFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecProductFilterView(Context context) {
        this(context, null);
    }

    public SpecProductFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout.setRefreshNeeded(false);

    }

    @Override
    protected ViewFactory createViewFactory() {
        return viewType -> {
            if (viewType == 0) {
                return new FilterTagView(getContext());
            } else if ((viewType == 1) || (viewType == 2)) {
                SectionProductFilterBrand itemView = new SectionProductFilterBrand(getContext());
                // from is read at the moment each row is created, not when the factory is built,
                // so rows take the latest value set by update.
                itemView.finishOnSelect = from ==2;
                return itemView;
            }
            // Any other view type gets no view.
            return null;
        };
    }

    @Override
    protected ListPresenter createPresenter() {
        return createBrandPresenter();
    }

    protected BrandFilterPresenter createBrandPresenter() {
        return new BrandFilterPresenter(getContext(), this);
    }

    @Override
    public void update(Object... objects) {
        super.update(objects);
        // objects[0] is the selected Brand and objects[1] must be an int; the presenter reads the
        // same two slots.
        from = (int)objects[1];
        ((BrandFilterPresenter) this.mPresenter).loadNew(objects);
    }

    @Override
    protected boolean createFootView() {
        return false;
    }

    @Override
    public void loadNext() {

    }
}
