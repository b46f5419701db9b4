package com.calvivik.m.customer.entity;

/**
 * A customer's policy as the policy list shows it. A policy with a policy number has a detail page.
 */
public class PolicyBean {
    public String policyId;
    public String customerId;
    public String policyNo;
    public String companyId;
    public String companyName;
    public String riskId;
    public String riskName;
    public String premium;
    public String effectiveDate;
}
