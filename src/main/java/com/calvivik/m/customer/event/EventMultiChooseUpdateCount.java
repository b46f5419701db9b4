package com.calvivik.m.customer.event;

/** The number of chosen customers changed. */
public class EventMultiChooseUpdateCount {
}
