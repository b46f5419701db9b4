package com.calvivik.m.data.middle.datatype;

/** A product node value of type double. */
public class EDouble {
    private double value;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
