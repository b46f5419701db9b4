package com.calvivik.m.data.bean;

/**
 * A proposal as the proposal lists show it.
 */
public class ProposalListItem {
    public String proposalName;
    public String previewUrl;
    public String viewUrl;
    /** The proposal's number, by which it is deleted. */
    public String pickNum;
}
