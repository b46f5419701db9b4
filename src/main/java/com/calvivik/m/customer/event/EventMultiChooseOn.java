package com.calvivik.m.customer.event;

/** Multi-choose mode starts. */
public class EventMultiChooseOn {
}
