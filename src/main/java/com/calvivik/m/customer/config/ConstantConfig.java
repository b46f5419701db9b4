package com.calvivik.m.customer.config;

/**
 * Constants of the customer screens.
 */
public class ConstantConfig {

    /** The sections of the A–Z bar, ascending: '#' (any other first letter), then A to Z. */
    public static class AlphabetSections {
        public static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    }
}
