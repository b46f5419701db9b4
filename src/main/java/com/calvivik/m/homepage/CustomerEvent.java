package com.calvivik.m.homepage;

/** A customer was added, changed or deleted. */
public class CustomerEvent {
}
