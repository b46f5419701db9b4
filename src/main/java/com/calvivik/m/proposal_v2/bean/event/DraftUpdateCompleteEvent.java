package com.calvivik.m.proposal_v2.bean.event;

/**
 * Posted when a draft list has finished loading, well or not.
 */
public class DraftUpdateCompleteEvent {
}
