package com.calvivik.m.customer.util;

import java.io.File;

/**
 * Where a note's tape lives: a served (http) path, or a local file named like it under the tape
 * folder.
 */
public class TapeFileUtils {

    public static boolean isRemotePath(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** The local file for the path: itself when local, else its name under dir. */
    public static String getLocalPath(String path, String dir) {
        return isRemotePath(path) ? createLocalPath(path, dir) : path;
    }

    /** The file under dir (made when missing) named as the served path ends. */
    public static String createLocalPath(String url, String dir) {
        new File(dir).mkdirs();
        return dir + File.separator + url.substring(url.lastIndexOf('/') + 1);
    }

    /** The object key of a served path: what follows the host and the bucket. */
    public static String getObjectKey(String url) {
        String path = url.substring(url.indexOf('/', url.indexOf("://") + 3) + 1);
        return path.substring(path.indexOf('/') + 1);
    }
}
