/*
 * Extracts a zip archive into a folder in one pass over its entries. Each entry's name is resolved
 * under the target folder, and folders are created as they are needed. Try-with-resources closes
 * the archive and every stream, even when a copy fails partway.
 */
package com.calvivik.m.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Zip archives.
 */
public class ArchiveHelper {

    /** Extracts every entry of the zip file into the folder. */
    public static void unzip(File zip, String folder) throws ZipException, IOException {
        File target = new File(folder);
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The entry name, which may contain slashes, becomes a path relative to the target
                // folder.
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Some archives list files without separate folder entries, so the parent folder
                // is created first.
                out.getParentFile().mkdirs();
                // Both streams close after each entry, even if the copy throws.
                try (InputStream in = file.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
    }
}
