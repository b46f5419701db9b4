package com.calvivik.m.account.json;

public class ValidateCodeSendResponse {
    public boolean isSuccess;
    private String validateId;

    /**
     * Names the sent code when it is checked.
     */
    public String getValidateId() {
        return validateId;
    }
}
