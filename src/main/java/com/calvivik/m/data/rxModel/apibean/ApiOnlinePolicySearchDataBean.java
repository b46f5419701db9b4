package com.calvivik.m.data.rxModel.apibean;

import com.calvivik.m.data.entity.NewProductInfo;

import java.util.List;

/**
 * What a keyword finds: products, and proposals by customer.
 */
public class ApiOnlinePolicySearchDataBean {
    private List<NewProductInfo> products;
    private List<PolicyProposal> proposals;

    public List<NewProductInfo> getProducts() {
        return products;
    }

    public List<PolicyProposal> getProposals() {
        return proposals;
    }
}
