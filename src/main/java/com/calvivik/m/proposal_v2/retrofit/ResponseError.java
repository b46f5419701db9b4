package com.calvivik.m.proposal_v2.retrofit;

/**
 * The error part of a server answer.
 */
public class ResponseError {
    public String message;
}
