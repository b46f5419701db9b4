/*
 * Card showing this month's activity title with two counts, phone talks and sent proposals, taken
 * from a DynamicsCountData. It inflates its layout and looks up its text views once in the
 * constructor; DynamicFragment then calls update with each result the presenter delivers.
 */
package com.calvivik.m.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.data.rxModel.apibean.DynamicsCountData;
import com.calvivik.m.utils.DateUtil;

public class ActiveView extends HomeCardView {

    private LinearLayout content;
    private TextView phoneCountView;
    private TextView proposalCountView;
    private TextView activeTitleView;

    public ActiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveView(Context context) {
        this(context, null);
    }

    public ActiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_4homepage_active, this);
        initView();
    }

    private void initView() {
        content = (LinearLayout) findViewById(R.id.content);
        phoneCountView = (TextView) findViewById(R.id.phone_count);
        proposalCountView = (TextView) findViewById(R.id.proposal_count);
        activeTitleView = (TextView) findViewById(R.id.active_title);
    }

    /**
     * args[0] must exist and be a DynamicsCountData or null; null shows both counts as 0, and a
     * count of 3 shows "3" followed by the fixed suffix.
     */
    public void update(Object... args) {
        DynamicsCountData data = (DynamicsCountData) args[0];
        int phoneCount = 0;
        int proposalCount = 0;
        if(data != null){
            phoneCount = data.getPhoneTalkCount();
            proposalCount = data.getSendProposalCount();
        }
        // The title is rebuilt on every update from the month DateUtil reports, so it follows the
        // calendar rather than the data.
        activeTitleView.setText(DateUtil.getCurrentMonth()+getResources().getString(R.string.month_active_title));
        phoneCountView.setText(phoneCount + "个");
        proposalCountView.setText(proposalCount + "个");
    }

}
