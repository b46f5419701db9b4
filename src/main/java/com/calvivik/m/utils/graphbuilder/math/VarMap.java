package com.calvivik.m.utils.graphbuilder.math;

/**
 * Variable values for {@link Expression#eval}; the app evaluates only plain arithmetic and passes none.
 */
public class VarMap {
}
