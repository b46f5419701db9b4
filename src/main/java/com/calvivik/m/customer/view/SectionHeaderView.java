/*
 * A list item view holding one padded TextView that shows a section's letter.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

/** A letter header of a customer list. */
public class SectionHeaderView extends BaseListItemView {
    private final TextView letterView;

    public SectionHeaderView(Context context) {
        super(context, null, 0);
        letterView = new TextView(context);
        letterView.setPadding(24, 4, 24, 4);
        letterView.setBackgroundResource(R.color.customer_section_bg);
        letterView.setTextColor(getResources().getColor(R.color.txt_color_333333));
        addView(letterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void update(Object... args) {
        // args[0] must be the letter as a String; any other arguments are ignored.
        letterView.setText((String) args[0]);
    }
}
