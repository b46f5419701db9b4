package com.calvivik.m.data.middle.datatype;

/** A product node value of type boolean. */
public class EBoolean {
    private boolean value;

    public boolean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
