package com.calvivik.m.customer.net.json;

import com.calvivik.m.customer.entity.CompanyBean;
import com.calvivik.m.customer.entity.PolicyBean;

import java.util.List;

/** The policy calls' data: a customer's policies, or the brands a policy can be with. */
public class PolicyAllJson {
    public List<PolicyBean> policyList;
    public List<CompanyBean> companyList;
}
