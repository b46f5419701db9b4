/*
 * Inflates a single-text row and sets its text from the first update argument.
 */
package com.calvivik.m.msgnote;

import android.content.Context;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

/**
 * The date above a day's messages.
 */
public class TypeMsgDateItemView extends BaseListItemView {
    private final TextView dateView;

    public TypeMsgDateItemView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.item_msg_date, this);
        dateView = findViewById(R.id.msg_date);
    }

    @Override
    public void update(Object... args) {
        // args[0] must be a String or null. It is shown as given, with no date formatting here.
        dateView.setText((String) args[0]);
    }
}
