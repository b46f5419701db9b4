package com.calvivik.m.data.bean;

/**
 * A file the user chose: its path, size and kind. packageName/activityName name the app that
 * opens it, when one is known.
 */
public class EbtFile {
    public enum FileType {
        OTHER(0), IMAGE(1), AUDIO(2), VIDEO(3), DOCUMENT(4);

        private final int value;

        FileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public String path;
    public long size;
    public FileType type;
    public String packageName;
    public String activityName;
}
