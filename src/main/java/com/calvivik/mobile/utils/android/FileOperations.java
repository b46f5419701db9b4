/*
 * Decrypts, unzips and reads encrypted files, using FileStreams to read, RandomFiles to write and
 * CipherUtils to decrypt. decryptFile and unzipFile catch their errors and return false, while
 * readDecryptedText decrypts empty text when the file cannot be read.
 */
package com.calvivik.mobile.utils.android;

import com.calvivik.m.utils.file.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileOperations {
    public boolean decryptFile(String path, String password, String Reserved) {
        boolean bComplete = false;
        RandomAccessFile file = null;

        try {
            FileInputStream filecontent = FileStreams.openFileInputStream(path);
            String text = FileStreams.readStreamAsString(filecontent);
            FileStreams.closeStream(filecontent);

            // The output path drops the last extension, so "d/x.dat" becomes "d/x"; a path with no
            // dot makes substring throw, and the method returns false.
            String dest = path.substring(0, path.lastIndexOf("."));
            // Any old output file is removed first because the rw open below would keep its
            // trailing bytes.
            FileUtils.deleteFile(new File(dest));

            file = RandomFiles.openRandomAccessFile(dest);

            String content = CipherUtils.decryptFileContent(text, password);

            RandomFiles.writeString(file, content);

            bComplete = true;

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                RandomFiles.closeRandomAccessFile(file);
                // The source is deleted only after the decrypted copy has been written and closed.
                if (bComplete) {
                    FileUtils.deleteFile(new File(path));
                }
            } catch (IOException e) {
                // A failure while closing or deleting turns the result back to false.
                bComplete = false;
                ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                bComplete = false;
                ThrowableExtension.printStackTrace(e);
            }
        }

        return bComplete;
    }

    public boolean unzipFile(String path, String Reserved) {
        boolean bComplete = false;
        try {
            // Extracts next to the archive into a path without its last extension, e.g. "d/x.zip"
            // into "d/x".
            FileUtils.extract(path,path.substring(0, path.lastIndexOf(".")));

            bComplete = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return bComplete;
    }

    public String readDecryptedText(String path, String password) {
        String text = "";

        FileInputStream filecontent = null;
        try {
            filecontent = FileStreams.openFileInputStream(path);
            text = FileStreams.readStreamAsString(filecontent);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                FileStreams.closeStream(filecontent);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return CipherUtils.decryptText(text, password);
    }
}
