/*
 * Thin wrappers over FileInputStream: opening a path, reading the whole stream as UTF-8 text, and
 * closing with a null check.
 */
package com.calvivik.mobile.utils.android;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.http.util.EncodingUtils;

public class FileStreams {
    public static FileInputStream openFileInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    @SneakyThrows
    public static String readStreamAsString(FileInputStream stream) {
        int size = stream.available();
        byte[] bytes = new byte[size];
        stream.read(bytes);
        return EncodingUtils.getString(bytes, "UTF-8");
    }

    public static void closeStream(FileInputStream filecontent) throws IOException {
        if (filecontent != null) {
            filecontent.close();
        }
    }
}
