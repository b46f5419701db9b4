package com.calvivik.m.utils;

import com.calvivik.m.AppContext;

import java.io.File;

/**
 * Folders the app keeps its files in.
 */
public class PathUtils {

    /** Where picked and cropped images are kept, with a trailing separator; made when missing. */
    public static String getImageCachePath() {
        File dir = new File(AppContext.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
