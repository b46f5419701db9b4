package com.calvivik.m.data.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * The logged-in agent as the server returns it at login and on the authentication check.
 */
public class UserInfo extends BaseObservable {
    private int userId;
    private String accessToken;
    private String userName;
    private boolean registerCompany;
    /** The bound mobile number; empty until one is bound. */
    private String phone;
    /** 0 not verified, 1 being verified, 2 verified, 3 refused. */
    private int validateStatus;
    private CompanyInfo companyInfo;
    private CardInfo cardInfo;

    public int getUserId() {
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

    @Bindable
    public int getValidateStatus() {
        return validateStatus;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    /** Takes over another copy's values and tells the bound views. */
    public void set(UserInfo other) {
        userId = other.userId;
        accessToken = other.accessToken;
        userName = other.userName;
        registerCompany = other.registerCompany;
        phone = other.phone;
        validateStatus = other.validateStatus;
        companyInfo = other.companyInfo;
        cardInfo = other.cardInfo;
        notifyChange();
    }

    /** The insurer the agent is registered to. */
    public static class CompanyInfo {
        private int companyID;
        private String companyName;

        public int getCompanyID() {
            return companyID;
        }
    }

    /** The agent's business card. */
    public static class CardInfo {
        private String name;
        private String title;
        private String mobile;
    }
}
