package com.calvivik.m.data.middle;

/**
 * The insured person a premium is worked out for.
 */
public class InsuredPerson {
    public int age;
    /** "0" male, "1" female. */
    public String sex;
    /** Occupation class. */
    public int profession;
}
