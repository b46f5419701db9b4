package com.calvivik.m.proposal_v2.utils;

/**
 * Occupation classes of an insured person; ONE is class 1.
 */
public enum EnumProfession {
    ONE(1);

    private final int value;

    EnumProfession(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
