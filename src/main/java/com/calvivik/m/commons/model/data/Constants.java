/*
 * Re-exports AppPaths' page size, the full-page length that lists compare against.
 */
package com.calvivik.m.commons.model.data;

import com.calvivik.m.utils.AppPaths;

public class Constants {
    public static final int PAGE_COUNT_LIMIT = AppPaths.PAGE_COUNT_LIMIT;
}
