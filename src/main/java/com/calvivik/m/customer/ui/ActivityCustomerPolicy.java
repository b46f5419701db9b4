/*
 * Shows the policy-customer screen by putting a FragmentPolicyCustomer, built from the integer
 * "from" extra of the launching intent, into the frame_content container. onCreate sets the layout
 * and binds views before initView runs, because the fragment transaction targets that container.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.BaseActivity;

public class ActivityCustomerPolicy extends BaseActivity{

    @BindView(R.id.frame_content)
    FrameLayout frameContent;

    private int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_policy);
        ButterKnife.bind(this);

        // Bundle.getInt gives 0 when the key is absent; the value is only passed on to the
        // fragment factory.
        from = getIntent().getExtras().getInt("from");

        initView();
    }

    private void initView() {
        setTitle("保单客户");
        FragmentPolicyCustomer fragmentPolicyCustomer = FragmentPolicyCustomer.newInstance(from);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frame_content, fragmentPolicyCustomer);

        transaction.commit();
    }


}
