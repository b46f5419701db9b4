package com.calvivik.m.proposal_v2.dao.response;

/**
 * The server's answer to a file upload: where the stored file is served.
 */
public class ResponseTapFile {
    private String downLoadUrl;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }
}
