/*
 * Shows a results section title by putting args[0], which must be a String, into the inflated
 * layout's tv_name view.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

/**
 * A section title of the search results (产品, 计划书).
 */
public class SearchTitleView extends BaseListItemView {
    private final TextView titleView;

    public SearchTitleView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.view_search_title, this);
        titleView = findViewById(R.id.tv_name);
    }

    @Override
    public void update(Object... args) {
        titleView.setText((String) args[0]);
    }
}
