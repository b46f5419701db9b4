/*
 * Header row of the search-history list. It inflates its layout, then looks up a time label, a
 * delete button and a divider. Each update only attaches a click handler to the delete button,
 * which forwards the click to the row's listener.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

public class SearchHistoryTitleView extends BaseListItemView {

    TextView timeView;
    ImageButton deleteButton;
    View divider;

    public SearchHistoryTitleView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_online_policy_search_history_title, this);
        timeView = (TextView) this.findViewById(R.id.tx_time);
        deleteButton = (ImageButton) this.findViewById(R.id.delete);
        divider = this.findViewById(R.id.divider);
    }

    public SearchHistoryTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryTitleView(Context context) {
        this(context, null);
    }

    @Override
    public void update(Object... objs) {
        // Attached again on every update, replacing the previous handler. The click forwards just
        // the view with no arguments, and does nothing while no listener is set.
        deleteButton.setOnClickListener(v -> {
            if (mOnclickListner != null) mOnclickListner.onClickView(v);
        });
    }
}
