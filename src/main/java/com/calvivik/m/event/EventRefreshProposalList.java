package com.calvivik.m.event;

/** Tells the proposal lists to reload. */
public class EventRefreshProposalList {
}
