/*
 * Turns a list of SearchHistory entries into one inflated keyword view each, stacked in a
 * LinearLayout. Tapping a keyword hands its whole SearchHistory entry to the row's click listener.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.rxModel.apibean.SearchHistory;

import java.util.List;

/**
 * The agent's recent search keywords, one under the other; a tap passes the entry to the list.
 */
public class SearchHistoryItemView extends BaseListItemView {
    private final LinearLayout keywords;

    public SearchHistoryItemView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.view_search_history_item, this);
        keywords = findViewById(R.id.keywords);
    }

    @Override
    public void update(Object... args) {
        // Clearing first means a repeat update replaces the keywords instead of appending to them.
        keywords.removeAllViews();
        for (SearchHistory history : (List<SearchHistory>) args[0]) {
            TextView keyword = (TextView) inflate(getContext(), R.layout.product_selection_item_4_keyword, null);
            keyword.setText(history.getKeyword());
            keyword.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after update still gets the clicks;
                // with none set, a tap does nothing.
                if (mOnclickListner != null) mOnclickListner.onClickView(v, history);
            });
            keywords.addView(keyword);
        }
    }
}
