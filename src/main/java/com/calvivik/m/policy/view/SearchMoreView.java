package com.calvivik.m.policy.view;

import android.content.Context;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

/**
 * The 更多… row closing a search result section; a tap tells the list which section
 * (更多产品 or 更多计划书).
 */
public class SearchMoreView extends BaseListItemView {
    private final TextView moreView;

    public SearchMoreView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.view_search_more, this);
        moreView = findViewById(R.id.tv_more);
    }

    @Override
    public void update(Object... args) {
        String section = (String) args[0];
        moreView.setOnClickListener(v -> {
            if (mOnclickListner != null) mOnclickListner.onClickView(v, section);
        });
    }
}
