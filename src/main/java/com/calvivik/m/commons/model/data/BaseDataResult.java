package com.calvivik.m.commons.model.data;

import com.calvivik.m.proposal_v2.retrofit.ResponseError;

/**
 * A server answer: the data, or an error.
 */
public class BaseDataResult<T> {
    public T data;
    public ResponseError error;

    public T getData() {
        return data;
    }

    public ResponseError getError() {
        return error;
    }
}
