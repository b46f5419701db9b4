package com.calvivik.m.commons.model.data;

import com.calvivik.m.proposal_v2.retrofit.ResponseError;

/**
 * A server answer: the data, or an error.
 */
public class BaseDataResult<T> {
    public T data;
    public ResponseError error;
    /** The list's paging, where the server gives one. */
    public Object paging;

    public T getData() {
        return data;
    }

    public Object getPaging() {
        return paging;
    }

    public ResponseError getError() {
        return error;
    }
}
