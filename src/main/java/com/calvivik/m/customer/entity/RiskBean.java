package com.calvivik.m.customer.entity;

import java.io.Serializable;

/** A main risk (主约) of a brand (the chooser's Page 1). */
public class RiskBean implements Serializable {
    public String riskId;
    public String riskName;
}
