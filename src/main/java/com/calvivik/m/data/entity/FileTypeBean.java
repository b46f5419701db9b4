package com.calvivik.m.data.entity;

/**
 * A file of a product to download: its URL, its type (e.g. "policyTermURL", "thumbnail",
 * "interpretation") and, where several share a path, an index.
 */
public class FileTypeBean {
    private final String strUrl;
    private final String fileType;
    private final String index;

    public FileTypeBean(String strUrl, String fileType) {
        this(strUrl, fileType, "0");
    }

    public FileTypeBean(String strUrl, String fileType, String index) {
        this.strUrl = strUrl;
        this.fileType = fileType;
        this.index = index;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getIndex() {
        return index;
    }

    /** The file's name as the URL gives it. */
    public String getFilePath() {
        return strUrl.substring(strUrl.lastIndexOf('/') + 1);
    }
}
