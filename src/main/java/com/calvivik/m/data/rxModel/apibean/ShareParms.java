package com.calvivik.m.data.rxModel.apibean;

/**
 * What a web page asks to share; cbTag "shareSigning" with policyId marks the policy shared, then
 * redirectUrl ("closeWebview" closes the page) is opened.
 */
public class ShareParms {
    public String url;
    public String title;
    public String subTitle;
    public String imgUrl;
    public String cbTag;
    public String policyId;
    public String redirectUrl;
}
