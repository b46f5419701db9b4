package com.calvivik.m.proposal_v2.dao.request;

import com.calvivik.m.proposal_v2.dao.response.ResponseTapFile;

/**
 * What the page's upload callback gets: the stored file and the page's own identify.
 */
public class ParamUpload {
    public ResponseTapFile data;
    public String identify;

    public ParamUpload(ResponseTapFile data, String identify) {
        this.data = data;
        this.identify = identify;
    }
}
