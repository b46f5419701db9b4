package com.calvivik.m.data.rxModel.apibean;

/**
 * Login with a third-party account (WeChat or QQ).
 */
public class ThirtyLoginParam {
    /** The account's id at the third party. */
    public String UserName;
    public String ReqestDevice;
    public String APKVersion;
    /** The nickname at the third party. */
    public String CardName;
    /** The third party: wechat or qq. */
    public String BindType;
    public String PortraitAddress;
    public String CreateBy;
    public String model;
    public String Mac;
    public String DeviceSN;
}
