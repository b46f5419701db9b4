package com.calvivik.m.data.rxModel.apibean;

import java.io.Serializable;

/**
 * One proposal in the proposal lists. createTime "yyyy-MM-dd HH:mm:ss"; coverage and premium are
 * numbers as text (the premium may end in 元).
 */
public class PolicyProposalItem implements Serializable {
    public String pickNum;
    public int proposalStatus;
    public String name;
    public String previewUrl;
    public String viewUrl;
    public String createTime;
    public String coverage;
    public String premium;
    public String thumbnail;
}
