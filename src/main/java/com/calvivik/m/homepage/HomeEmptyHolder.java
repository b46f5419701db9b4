/*
 * Declares an empty placeholder type with no fields or methods.
 */
package com.calvivik.m.homepage;

public class HomeEmptyHolder {}
