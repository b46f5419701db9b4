/*
 * Binds a message to its title, content and unread marker. The message is kept so that a tap on
 * the row passes that same message to the list's click listener.
 */
package com.calvivik.m.msgnote;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.msgnote.bean.TypeMsgItems;

/**
 * A message row: title, text and a dot while it is unread.
 */
public class TypeMsgItemView extends BaseListItemView {
    private final TextView titleView;
    private final TextView contentView;
    private final View unreadView;
    private TypeMsgItems.TypeMsg msg;

    public TypeMsgItemView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.item_type_msg, this);
        titleView = findViewById(R.id.msg_title);
        contentView = findViewById(R.id.msg_content);
        unreadView = findViewById(R.id.msg_unread);
        findViewById(R.id.rlItemViewMsg).setOnClickListener(v -> {
            if (mOnclickListner != null) {
                // Before the first update msg is null, so the listener receives null.
                mOnclickListner.onClickView(v, msg);
            }
        });
    }

    @Override
    public void update(Object... args) {
        msg = (TypeMsgItems.TypeMsg) args[0];
        titleView.setText(msg.getTitle());
        contentView.setText(msg.getContent());
        // Only status 1 shows the marker; any other value hides it.
        unreadView.setVisibility(msg.getStatus() == 1 ? VISIBLE : GONE);
    }
}
