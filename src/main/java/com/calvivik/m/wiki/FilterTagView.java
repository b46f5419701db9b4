/*
 * List row that shows one section title string; SpecProductFilterView uses it for view type 0.
 */
package com.calvivik.m.wiki;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

public class FilterTagView extends BaseListItemView {
    TextView titleView;

    public FilterTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTagView(Context context) {
        this(context, null);
    }

    public FilterTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_product_filter_tag, this);
        // The title is written into the view with id tx_time in the inflated layout.
        titleView = (TextView) this.findViewById(R.id.tx_time);
    }

    @Override
    public void update(Object... objects) {
        // objects[0] must be a String or null; any other type throws ClassCastException.
        String title = (String) objects[0];
        titleView.setText(title);

    }
}
