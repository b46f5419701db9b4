package com.calvivik.m.data.middle.datatype;

/** A product node value of type int. */
public class EInt {
    private int value;

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
