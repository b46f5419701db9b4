package com.calvivik.m.data.rxModel.apibean;

/**
 * The answer to deleting search history: how many entries went.
 */
public class DeleteResult {
    private int deleteNum;

    public int getDeleteNum() {
        return deleteNum;
    }
}
