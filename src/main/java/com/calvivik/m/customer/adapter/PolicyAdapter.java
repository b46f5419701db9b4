/*
 * Lists a customer's policies, with each row showing the main risk, brand, policy number, premium
 * and effective date. setData swaps in a new list and redraws it. hasDetail and getPolicyId give a
 * caller what it needs to handle a tap on a row: whether that policy has a number, and its id.
 */
package com.calvivik.m.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.entity.PolicyBean;

import java.util.List;

/**
 * A customer's policies: main risk, brand, policy number, premium and effective date.
 */
public class PolicyAdapter extends BaseAdapter {
    private final Context context;
    private List<PolicyBean> policies;

    public PolicyAdapter(Context context, List<PolicyBean> policies) {
        this.context = context;
        this.policies = policies;
    }

    public void setData(List<PolicyBean> policies) {
        this.policies = policies;
        notifyDataSetChanged();
    }

    /** A policy with a policy number has a detail page. */
    public boolean hasDetail(int position) {
        return !TextUtils.isEmpty(getItem(position).policyNo);
    }

    public String getPolicyId(int position) {
        return getItem(position).policyId;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so the adapter can be built before any data is set.
        return policies == null ? 0 : policies.size();
    }

    @Override
    public PolicyBean getItem(int position) {
        return policies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_policy, parent, false);
        // A policy with a null or empty number shows 未出单 in place of one. Premium and date are
        // shown exactly as sent, so a premium of 100 reads 保费 100元.
        PolicyBean policy = getItem(position);
        ((TextView) view.findViewById(R.id.tv_risk)).setText(policy.riskName);
        ((TextView) view.findViewById(R.id.tv_company)).setText(policy.companyName);
        ((TextView) view.findViewById(R.id.tv_policy_no)).setText(TextUtils.isEmpty(policy.policyNo) ? "未出单" : "保单号 " + policy.policyNo);
        ((TextView) view.findViewById(R.id.tv_premium)).setText("保费 " + policy.premium + "元");
        ((TextView) view.findViewById(R.id.tv_date)).setText("生效 " + policy.effectiveDate);
        return view;
    }
}
