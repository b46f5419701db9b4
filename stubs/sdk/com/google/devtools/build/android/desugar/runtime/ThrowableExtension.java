/*
 * Stand-in for the desugar runtime's ThrowableExtension (com.google.devtools.build.android.desugar),
 * which d8 adds to an app and Maven does not serve: prints a throwable's stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
