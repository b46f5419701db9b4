package com.calvivik.m.cloud.downloader.domain;

import java.io.File;

/**
 * One course download: id (the URL's hash), the course's source id, URL, target path, and its state.
 */
public class DownloadInfo {
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_COMPLETED = 4;

    private int id;
    private int sourceId;
    private String url;
    private String path;
    private int status;
    private long size;
    private long progress;
    private long createAt;

    public int getId() {
        return id;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /** The course's file name: the path's name without the "sourceId_" the downloader puts before it. */
    public String getName() {
        String name = new File(path).getName();
        String prefix = sourceId + "_";
        return name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public static class Builder {
        private final DownloadInfo info = new DownloadInfo();

        public Builder setId(int id) {
            info.id = id;
            return this;
        }

        public Builder setSourceId(int sourceId) {
            info.sourceId = sourceId;
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setPath(String path) {
            info.path = path;
            return this;
        }

        /** Without an id set, the download is known by its URL's hash, as DownLoader looks it up. */
        public DownloadInfo build() {
            if (info.id == 0) {
                info.id = info.url.hashCode();
            }
            return info;
        }
    }
}
