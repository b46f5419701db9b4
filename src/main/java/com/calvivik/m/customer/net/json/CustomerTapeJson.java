package com.calvivik.m.customer.net.json;

/** A voice tape of a note: filePath is local until uploaded, then where it is served. */
public class CustomerTapeJson {
    public String uuid;
    public String noteId;
    public String filePath;
    public String createTime;
    public long tapeDuration;

    public String getUuid() { return uuid; }
    public String getFilePath() { return filePath; }
    public void setNoteId(String noteId) { this.noteId = noteId; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setTapeDuration(long tapeDuration) { this.tapeDuration = tapeDuration; }
}
