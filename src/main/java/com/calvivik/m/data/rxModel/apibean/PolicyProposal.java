package com.calvivik.m.data.rxModel.apibean;

import java.io.Serializable;
import java.util.List;

/**
 * A customer's proposals: the customer's name and the proposals made for them.
 */
public class PolicyProposal implements Serializable {
    public String name;
    public List<PolicyProposalItem> proposalItems;
}
