package com.calvivik.m.data.rxModel.apibean;

/**
 * This month's activity counts of the agent.
 */
public class DynamicsCountData {
    private int phoneTalkCount;
    private int sendProposalCount;

    public int getPhoneTalkCount() {
        return phoneTalkCount;
    }

    public int getSendProposalCount() {
        return sendProposalCount;
    }
}
