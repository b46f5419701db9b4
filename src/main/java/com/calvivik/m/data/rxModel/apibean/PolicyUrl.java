package com.calvivik.m.data.rxModel.apibean;

/**
 * Where a proposal is submitted online (在线投单); empty while it can't be.
 */
public class PolicyUrl {
    public String url;
}
