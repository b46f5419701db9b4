/*
 * Helpers for writing text files: opening a read-write RandomAccessFile after creating its parent
 * folders, writing a string to it, closing it with a null check, and writing a whole string as
 * UTF-8 in one call that reports success as a boolean.
 */
package com.calvivik.mobile.utils.android;

import com.calvivik.m.utils.file.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class RandomFiles {
    public static RandomAccessFile openRandomAccessFile(String dest) throws FileNotFoundException {
        // Parent folders are created first so that opening a file in a new directory does not
        // fail.
        FileUtils.createDirs(FileUtils.getParentDir(dest));

        File file = new File(dest);

        // rw mode creates a missing file but keeps any existing bytes beyond what is later
        // written.
        return new RandomAccessFile(file, "rw");
    }


    public static void writeString(RandomAccessFile file, String text) throws IOException {
        file.writeBytes(text);
    }

    public static void closeRandomAccessFile(RandomAccessFile file) throws IOException {
        if (file != null) {
            file.close();
        }
    }

    public static boolean writeStringToFile(String fileName, String str) {
        boolean bResult = false;
        File file = new File(fileName);
        FileOutputStream out = null;

        try {
            if (!file.exists())
                file.createNewFile();

            out = new FileOutputStream(fileName);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "UTF-8");
            BufferedWriter bw = new BufferedWriter(outputStreamWriter);

            bw.write(str);
            // Closing the writer flushes the text and also closes out, so the later out.close()
            // changes nothing.
            bw.close();

            bResult = true;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                bResult = false;
                ThrowableExtension.printStackTrace(e);
            }
        }

        return bResult;
    }
}
