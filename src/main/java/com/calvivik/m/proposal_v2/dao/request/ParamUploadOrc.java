package com.calvivik.m.proposal_v2.dao.request;

import com.calvivik.m.proposal_v2.dao.response.ResponseProposalCardInfo;

/**
 * What the page's ID-card callback gets: the recognised card and the page's own identify.
 */
public class ParamUploadOrc {
    public ResponseProposalCardInfo data;
    public String identify;

    public ParamUploadOrc(ResponseProposalCardInfo data, String identify) {
        this.data = data;
        this.identify = identify;
    }
}
