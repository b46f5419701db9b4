package com.calvivik.m.data.middle.datatype;

/** A product node value of type String[]. */
public class EStringArray {
    private String[] value;

    public String[] getValue() {
        return value;
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(value);
    }
}
