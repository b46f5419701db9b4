package com.calvivik.m.data.rxModel.apibean;

/**
 * A call to a customer: the number dialled and how long the talk lasted (seconds, from the call
 * log; 0 when the log has no entry).
 */
public class PhoneEventAddParam {
    public String phoneNo;
    public long talkTime;
}
