package com.calvivik.m.utils.file;

import java.io.File;

public class DirCleaner {

    /** Deletes the folder and all in it. */
    public static void clean(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clean(child);
            }
        }
        dir.delete();
    }
}
