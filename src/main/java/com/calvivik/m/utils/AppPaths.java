package com.calvivik.m.utils;

import com.calvivik.m.AppContext;

import java.io.File;

/**
 * App-wide paths and sizes.
 */
public class AppPaths {
    /** Rows a page of a paged list asks for. */
    public static final int PAGE_COUNT_LIMIT = 10;

    /** The app's own folder. */
    public static final String ROOT_DIR = AppContext.getContext().getFilesDir() + File.separator + "calvivik";
    /** Downloaded product data, by company. */
    public static final String PRODUCT_DIR = ROOT_DIR + File.separator + "product";
    public static final String TEMP_DIR = ROOT_DIR + File.separator + "temp";
    public static final String DATA_DIR = ROOT_DIR + File.separator + "data";
    /** Where the expression engine (asset engine_dex.jar) is copied to be loaded. */
    public static final String ENGINE_DEX_PATH = ROOT_DIR + File.separator + "engine_dex.jar";
    public static final File ENGINE_DEX_FILE = new File(ENGINE_DEX_PATH);
    /** Cached course files. */
    public static final String DOWNLOAD_DIR = ROOT_DIR + File.separator + "download";
    /** Compressed pictures on their way to the server (the app's cache folder holds it). */
    public static final String CACHE_DIR = AppContext.getContext().getCacheDir() + File.separator + "image";
}
