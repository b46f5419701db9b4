package com.calvivik.m.data.middle;

/**
 * The data of a proposal being made; InsuranceObj only creates it.
 */
public class PolicyData {
}
