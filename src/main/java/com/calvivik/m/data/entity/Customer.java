/*
 * Mirrors one row of the local customer table, with fields named as the columns. Most fields have
 * a getter and a setter. importContact, createTime, isRegular and isDemo have only setters,
 * updateTime has only a getter, and relationFlag has neither. Flags and times are boxed types, so
 * a column with no value can stay null instead of reading as 0.
 */
package com.calvivik.m.data.entity;

import java.util.Date;

/**
 * A row of the local customer table (columns named as the fields), and the customer a picker hands
 * back.
 */
public class Customer {
    private String uuid;
    private String name;
    private String namePrefix;
    /**
     * Holds one of DBConstant's change-status values: 0 synced, 1 added locally, 3 deleted. The
     * field keeps the column's capital letter, which DBConstant's ChangeStatus<>3 filter matches.
     */
    private Integer ChangeStatus;
    /**
     * Integer and Long fields may be null, so unboxing one to int or long without a check throws
     * NullPointerException.
     */
    private Integer identity;
    private String sortKeyString;
    private String sortKeyChar;
    private String importContact;
    private Date createTime;
    private Long lastActiveTime2;
    private Integer careerCategory;
    private Integer sex;
    private String birthday;
    private Integer isMarrage;
    private Integer state;
    private String portraitPath;
    private Integer isTopDemo;
    private Integer relationFlag;
    private Integer isRegular;
    private Integer isDemo;
    private Date updateTime;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNamePrefix() { return namePrefix; }
    public void setNamePrefix(String namePrefix) { this.namePrefix = namePrefix; }
    public Integer getChangeStatus() { return ChangeStatus; }
    /**
     * The parameter is lower-case while the field is capitalised, so the assignment needs no this.
     */
    public void setChangeStatus(Integer changeStatus) { ChangeStatus = changeStatus; }
    public Integer getIdentity() { return identity; }
    public void setIdentity(Integer identity) { this.identity = identity; }
    public String getSortKeyString() { return sortKeyString; }
    public void setSortKeyString(String sortKeyString) { this.sortKeyString = sortKeyString; }
    public String getSortKeyChar() { return sortKeyChar; }
    public void setSortKeyChar(String sortKeyChar) { this.sortKeyChar = sortKeyChar; }
    public void setImportContact(String importContact) { this.importContact = importContact; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Long getLastActiveTime2() { return lastActiveTime2; }
    public void setLastActiveTime2(Long lastActiveTime2) { this.lastActiveTime2 = lastActiveTime2; }
    public Integer getCareerCategory() { return careerCategory; }
    public void setCareerCategory(Integer careerCategory) { this.careerCategory = careerCategory; }
    public Integer getSex() { return sex; }
    public void setSex(Integer sex) { this.sex = sex; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public Integer getIsMarrage() { return isMarrage; }
    public void setIsMarrage(Integer isMarrage) { this.isMarrage = isMarrage; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
    public String getPortraitPath() { return portraitPath; }
    public void setPortraitPath(String portraitPath) { this.portraitPath = portraitPath; }
    public Integer getIsTopDemo() { return isTopDemo; }
    public void setIsTopDemo(Integer isTopDemo) { this.isTopDemo = isTopDemo; }
    public void setIsRegular(Integer isRegular) { this.isRegular = isRegular; }
    public void setIsDemo(Integer isDemo) { this.isDemo = isDemo; }
    public Date getUpdateTime() { return updateTime; }
}
