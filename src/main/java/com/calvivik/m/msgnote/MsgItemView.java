/*
 * Inflates the category row once, keeps its views and rebinds them on each update. The click
 * handler reads the bean from the latest update, so a tap reports the current row's data.
 */
package com.calvivik.m.msgnote;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.msgnote.bean.MsgTypeBean;

/**
 * A message category row: name and unread count; the last row ("HIDE_LINE") has no line below.
 */
public class MsgItemView extends BaseListItemView {
    private final TextView nameView;
    private final TextView unreadView;
    private final View line;
    private MsgTypeBean bean;

    public MsgItemView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.item_msg_type, this);
        nameView = findViewById(R.id.msg_type_name);
        unreadView = findViewById(R.id.msg_type_unread);
        line = findViewById(R.id.msg_line);
        findViewById(R.id.rlItemViewMsg).setOnClickListener(v -> {
            // A tap before the first update passes a null bean.
            if (mOnclickListner != null) {
                mOnclickListner.onClickView(v, bean);
            }
        });
    }

    @Override
    public void update(Object... args) {
        // args[0] must be a MsgTypeBean and args[1] must be present, or the cast or the index
        // throws.
        bean = (MsgTypeBean) args[0];
        nameView.setText(bean.getName());
        unreadView.setText(String.valueOf(bean.getUnreadCount()));
        // A count of 0 or less hides the badge: 3 shows "3", and 0 shows nothing.
        unreadView.setVisibility(bean.getUnreadCount() > 0 ? VISIBLE : GONE);
        // Calling equals on the constant allows a null or non-String args[1], which keeps the line
        // shown.
        line.setVisibility("HIDE_LINE".equals(args[1]) ? GONE : VISIBLE);
    }
}
