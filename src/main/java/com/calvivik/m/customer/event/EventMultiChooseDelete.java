package com.calvivik.m.customer.event;

/** The chosen customers are to be deleted. */
public class EventMultiChooseDelete {
}
