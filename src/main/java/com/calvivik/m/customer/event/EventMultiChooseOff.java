package com.calvivik.m.customer.event;

/** Multi-choose mode ends; nothing is chosen. */
public class EventMultiChooseOff {
}
