/*
 * Section header row for the search list. It shows a title and can also show a divider. A delete
 * button appears only for titles that contain 记录, and taps on it go to the listener that the
 * owning list sets.
 */
package com.calvivik.m.wiki;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

public class HistoryTitleView extends BaseListItemView {
    TextView titleView;
    ImageButton deleteButton;
    View divider;

    public HistoryTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryTitleView(Context context) {
        this(context, null);
    }

    public HistoryTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_product_history_title, this);
        titleView = (TextView) this.findViewById(R.id.tx_time);
        deleteButton = (ImageButton) this.findViewById(R.id.delete);
        divider = this.findViewById(R.id.divider);
    }

    @Override
    public void update(Object... objects) {
        String title = (String) objects[0];
        // objects[1] is unboxed to a boolean, so a missing or null value throws an exception here.
        boolean showDivider = (boolean) objects[1];
        titleView.setText(title);

        if (showDivider) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }

        // 搜索记录 contains 记录 and so gets the delete button; 可能要搜索的 does not.
        if (title.contains("记录")) {
            deleteButton.setVisibility(VISIBLE);
            // The listener is set again on every update, which replaces the old one. The button
            // view is passed on, so the owner can switch on R.id.delete.
            deleteButton.setOnClickListener(view -> {
                if (mOnclickListner != null) {
                    mOnclickListner.onClickView(view);
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }
}
