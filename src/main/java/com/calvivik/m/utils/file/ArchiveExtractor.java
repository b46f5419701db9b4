package com.calvivik.m.utils.file;

import com.github.junrar.Junrar;
import com.github.junrar.exception.RarException;

import java.io.IOException;

/**
 * RAR archives (the product database comes as one).
 */
public class ArchiveExtractor {

    /** Extracts the archive into the folder. */
    public static void extract(String archive, String folder) throws IOException, RarException {
        Junrar.extract(archive, folder);
    }
}
