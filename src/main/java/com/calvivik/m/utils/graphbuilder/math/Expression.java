package com.calvivik.m.utils.graphbuilder.math;

/**
 * A parsed arithmetic expression.
 */
public abstract class Expression {

    /** The value; variables and functions come from the maps (none are needed for plain numbers). */
    public abstract double eval(VarMap varMap, FuncMap funcMap);
}
