package com.calvivik.m.utils;

import android.os.Environment;

import java.io.File;

/**
 * App-wide paths and sizes.
 */
public class AppPaths {
    /** Rows a page of a paged list asks for. */
    public static final int PAGE_COUNT_LIMIT = 10;

    /** The app's folder on the shared storage. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "calvivik";
    /** Cached course files. */
    public static final String DOWNLOAD_DIR = ROOT_DIR + File.separator + "download";
}
