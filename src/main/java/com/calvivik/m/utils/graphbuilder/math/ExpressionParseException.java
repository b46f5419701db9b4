package com.calvivik.m.utils.graphbuilder.math;

/**
 * Text that is not an expression.
 */
public class ExpressionParseException extends RuntimeException {

    public ExpressionParseException(String message) {
        super(message);
    }
}
