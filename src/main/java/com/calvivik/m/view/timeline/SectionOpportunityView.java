/*
 * Binds an OpportunityItem into an inflated timeline row whose kind label is fixed at
 * construction: the public constructor uses 商机, and subclasses pass their own text through the
 * protected one. update reads the item from args[0] and the row position from args[2], keeping the
 * position in a field that the row's click handler, set once, reports to the list.
 */
package com.calvivik.m.view.timeline;

import android.content.Context;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.rxModel.apibean.OpportunityItem;

/**
 * An opportunity on the timeline: its kind, title, text, date and an unread dot. A tap on the row
 * (R.id.item_root) passes the row's position to the list.
 */
public class SectionOpportunityView extends BaseListItemView {
    private final TextView kindView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView dateView;
    private final TextView unreadView;
    /**
     * The position from the row's last update, which taps report; it is 0 before any update.
     */
    private int position;

    public SectionOpportunityView(Context context) {
        this(context, "商机");
    }

    /**
     * kind is written only here and update never changes it, so a view keeps its label for its
     * whole life.
     */
    protected SectionOpportunityView(Context context, String kind) {
        super(context, null, 0);
        inflate(context, R.layout.item_opportunity, this);
        kindView = findViewById(R.id.tv_kind);
        titleView = findViewById(R.id.tv_name);
        contentView = findViewById(R.id.tv_content);
        dateView = findViewById(R.id.tv_date);
        unreadView = findViewById(R.id.tv_unread);
        kindView.setText(kind);
        findViewById(R.id.item_root).setOnClickListener(v -> {
            if (mOnclickListner != null) mOnclickListner.onClickView(v, position);
        });
    }

    @Override
    public void update(Object... args) {
        OpportunityItem item = (OpportunityItem) args[0];
        // args[1] is not read; args[2] must be an Integer, or the cast and unboxing throw.
        position = (int) args[2];
        titleView.setText(item.title);
        contentView.setText(item.content);
        dateView.setText(item.date);
        // The unread dot shows only while item.read is false; a read item hides it with GONE,
        // which also frees its space.
        unreadView.setVisibility(item.read ? GONE : VISIBLE);
    }
}
