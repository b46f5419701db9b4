package com.calvivik.m.data.bean;

/**
 * The logged-in agent as the server returns it at login.
 */
public class UserInfo {
    private long userId;
    private String accessToken;
    private String userName;
    private boolean registerCompany;
    /** The bound mobile number; empty until one is bound. */
    private String phone;

    public long getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRegisterCompany() {
        return registerCompany;
    }

    public String getPhone() {
        return phone;
    }
}
