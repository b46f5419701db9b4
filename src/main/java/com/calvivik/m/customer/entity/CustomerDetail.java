/*
 * Holds a customer's details as the server sends them, with each field read through a getter. sex
 * is an Integer, so it may hold null. namePrefix, birthday and phone have no setter, so code that
 * builds or edits a detail can change only the id, name, sex, tag and portrait path.
 */
package com.calvivik.m.customer.entity;

/**
 * A customer's details as the server sends them.
 */
public class CustomerDetail {
    private String customerId;
    private String name;
    private Integer sex;
    private String tag;
    private String namePrefix;
    private String portraitPath;
    private String birthday;
    private String phone;

    public String getCustomerId() { return customerId; }
    public String getName() { return name; }
    public Integer getSex() { return sex; }
    public String getTag() { return tag; }
    public String getNamePrefix() { return namePrefix; }
    public String getPortraitPath() { return portraitPath; }
    public String getBirthday() { return birthday; }
    public String getPhone() { return phone; }

    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setName(String name) { this.name = name; }
    public void setSex(Integer sex) { this.sex = sex; }
    public void setTag(String tag) { this.tag = tag; }
    public void setPortraitPath(String portraitPath) { this.portraitPath = portraitPath; }
}
