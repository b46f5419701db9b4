package com.calvivik.m.account.json;

public class ValidateCodeCheckResponse {
    public boolean isSuccess;
}
