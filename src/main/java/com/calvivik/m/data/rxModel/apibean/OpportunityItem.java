package com.calvivik.m.data.rxModel.apibean;

/**
 * One entry of the opportunity timeline: type 1 an opportunity, 2 an alert, 3 a cloud message.
 */
public class OpportunityItem {
    public int id;
    public int type;
    public String title;
    public String content;
    public String date;
    public boolean read;
}
