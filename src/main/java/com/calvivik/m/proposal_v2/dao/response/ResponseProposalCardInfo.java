package com.calvivik.m.proposal_v2.dao.response;

/**
 * The server's answer to an ID-card picture: the side it was taken as and the stored picture.
 */
public class ResponseProposalCardInfo {
    public String side;
    public String fileName;
    public long fileSize;
}
