package com.calvivik.m.commons.buscomponent.permission;

/**
 * The answer to one requested permission.
 */
public class PermissionResult {
    public final String name;
    public final boolean granted;
    /**
     * True when the user denied it but may still be asked; false after "don't ask again".
     */
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
