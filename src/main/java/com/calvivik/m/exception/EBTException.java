package com.calvivik.m.exception;

/**
 * The app's own failures.
 */
public class EBTException extends Exception {

    public EBTException(String message) {
        super(message);
    }

    /** The server refused the request's credentials. */
    public static class EBTSoapHeaderException extends EBTException {

        public EBTSoapHeaderException(String message) {
            super(message);
        }
    }
}
