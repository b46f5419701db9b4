package com.calvivik.m.fileExplore.event;

import java.io.File;

/**
 * A picture picked for a request code: from 1 the camera (no file; the requester knows where it
 * asked the camera to write), 0 the gallery or 2 a file, with the file.
 */
public class FilePickEvent {
    public int from;
    public File file;
    public int requestCode;

    public FilePickEvent(int from, File file, int requestCode) {
        this.from = from;
        this.file = file;
        this.requestCode = requestCode;
    }
}
