/*
 * Holds one attachment row in public fields. Callers can assign any field directly, and there are
 * setters only for path, content, fileName, fileType and remark.
 */
package com.calvivik.m.data.entity;

import java.util.Date;

/**
 * A customer's attachment kept locally (table customer_attachment) and as the screens hold it.
 */
public class EntityCustomerAttachment {
    public String uuid;
    public String customerUUId;
    /**
     * Takes DBConstant's change-status values: 0 synced, 1 added locally, 3 deleted.
     */
    public Integer ChangeStatus;
    public Date lastUpdateTime;
    public String path;
    public String content;
    public String fileName;
    public String fileType;
    public String remark;

    public void setPath(String path) { this.path = path; }
    public void setContent(String content) { this.content = content; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public void setRemark(String remark) { this.remark = remark; }
}
