package com.calvivik.m.data.bean;

/**
 * A proposal as the proposal lists show it. status 1 unfinished, 2 finished; tabPage is the draft
 * tab that listed it.
 */
public class ProposalListItem {
    public String pickNum;
    public int status;
    public String applicantName;
    public String proposalName;
    public String previewUrl;
    public String viewUrl;
    public String createTime;
    public int tabPage;
}
