package com.calvivik.m.data.middle.datatype;

/** A product node value of type double[][]. */
public class EDoubleTable {
    private double[][] value;

    public double[][] getValue() {
        return value;
    }

    @Override
    public String toString() {
        return java.util.Arrays.deepToString(value);
    }
}
