package com.calvivik.m.account.json;

public class AccountResponse {
    public boolean isSuccess;
}
