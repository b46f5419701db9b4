/*
 * Card showing the current month's figures from a PerformanceAll result: FYP and FYC amounts plus
 * new-contract, check-in and issue counts. Its views are bound by ButterKnife after inflation;
 * update fills them and keeps the data, which onContentClick needs to open the linked web page.
 */
package com.calvivik.m.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.WebBaseActivity;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.data.rxModel.apibean.PerformanceAll;
import com.calvivik.m.utils.Analytics;
import com.calvivik.m.utils.DateUtil;
import com.calvivik.m.utils.MoneyFormat;

public class PerformanceView extends HomeCardView {
    @BindView(R.id.performance_title)
    TextView performanceTitle;
    @BindView(R.id.FYP_count)
    TextView FYPCount;
    @BindView(R.id.FYC_count)
    TextView FYCCount;
    @BindView(R.id.newcatractCount)
    TextView newcatractCount;
    @BindView(R.id.checkInCount)
    TextView checkInCount;
    @BindView(R.id.issueCount)
    TextView issueCount;
    @BindView(R.id.content)
    RelativeLayout mContent;
    /**
     * Set by update and read by onContentClick; null until the first update.
     */
    private PerformanceAll performanceData;

    public PerformanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerformanceView(Context context) {
        this(context, null);
    }

    public PerformanceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_4homepage_performance, this);
        ButterKnife.bind(this,this);
    }



    public void update(Object... args) {
        // Set before the try block, so the month title still shows when the data is missing or
        // malformed.
        performanceTitle.setText(DateUtil.getCurrentMonth()+"月受理新契约");
        try {
            // Any failure, such as null data or a null count, is logged; fields set before it keep
            // their new text, later ones keep the old, and performanceData is already assigned.
            performanceData = (PerformanceAll) args[0];
            // FYP and FYC are formatted through MoneyFormat; the three counts are shown as plain
            // integers.
            FYPCount.setText(MoneyFormat.format(performanceData.getCount().getFyp()));
            FYCCount.setText(MoneyFormat.format(performanceData.getCount().getFyc()));
            newcatractCount.setText(""+performanceData.getCount().getNewContractCount());
            checkInCount.setText(""+performanceData.getCount().getCheckInCount());
            issueCount.setText(""+performanceData.getCount().getIssueCount());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @OnClick(R.id.content)
    public void onContentClick(){
        // Checks run in order: no data yet, then no network, each showing the network failure
        // toast; once both pass, an empty link does nothing.
        if(performanceData == null){
            ToastUtils.show(getContext(),R.string.network_fail);
        }else if(!NetworkUtils.isNetworkAvailable(getContext())){
            ToastUtils.show(getContext(), R.string.network_fail);
        }else{
            try {
                if(TextUtils.isEmpty(performanceData.getCount().getNewContractLink())){
                    return ;
                }
                // The analytics event is recorded only when a link is about to open.
                Analytics.onEventWithAgentId("dashboard_v270");
                Intent intent = new Intent(getContext(), WebBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_type_title", "新契约");
                bundle.putBoolean("web_type_hide_toolbar", true);
                bundle.putString("web_type_link", performanceData.getCount().getNewContractLink());
                bundle.putInt("web_type_fragment", 2);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }catch (Exception e){
                Logger.error(e);
            }
        }
    }
}
