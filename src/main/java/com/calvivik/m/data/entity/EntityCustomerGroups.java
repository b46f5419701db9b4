/*
 * Holds one customer group row, its uuid, name, remark and change status, each behind a plain
 * getter and setter.
 */
package com.calvivik.m.data.entity;

/**
 * A customer group (table customer_groups).
 */
public class EntityCustomerGroups {
    private String uuid;
    private String name;
    private String remark;
    /**
     * Uses DBConstant's values (0 synced, 1 added, 3 deleted). The capital letter matches the
     * column name in DBConstant's ChangeStatus<>3 filter.
     */
    private Integer ChangeStatus;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public Integer getChangeStatus() { return ChangeStatus; }
    public void setChangeStatus(Integer changeStatus) { ChangeStatus = changeStatus; }
}
