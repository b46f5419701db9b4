package com.calvivik.m.customer.event;

/** Every customer is chosen. */
public class EventMultiChooseAll {
}
