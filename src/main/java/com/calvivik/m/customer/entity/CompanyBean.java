package com.calvivik.m.customer.entity;

import java.io.Serializable;

/** A company's brand a policy is with (the chooser's Page 0). */
public class CompanyBean implements Serializable {
    public String companyId;
    public String companyName;
}
