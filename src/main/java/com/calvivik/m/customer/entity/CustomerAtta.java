/*
 * Holds one customer attachment record as the server keeps it, with private fields read through
 * getters. Attachment id and creation time have getters only, so an instance created in code
 * leaves them null. Customer, path, file name, type, content and remark can be set.
 */
package com.calvivik.m.customer.entity;

/**
 * A customer's attachment as the server keeps it; path is where the file is served.
 */
public class CustomerAtta {
    private String attachmentId;
    private String customerId;
    private String path;
    private String fileName;
    private String fileType;
    private String content;
    private String remark;
    private String createTime;

    public String getAttachmentId() { return attachmentId; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCreateTime() { return createTime; }
}
