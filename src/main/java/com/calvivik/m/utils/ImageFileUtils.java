package com.calvivik.m.utils;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {

    /** Writes a picture given as base64 (a "data:image/...;base64," head is skipped) to path. */
    public static void save(String data, String path) throws IOException {
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
