/*
 * Holds a brand's id, short and full names and open-insurance flag, which callers set through the
 * setters, along with the product id and name that a search suggestion carries. It is
 * Serializable, so a whole brand can pass through Java serialization.
 */
package com.calvivik.m.data.bean;

import java.io.Serializable;

/**
 * A product brand (an insurer's product line).
 */
public class Brand implements Serializable {
    private int brandId;
    private String brandShortName;
    private String brandName;
    private int isOpenInsurance;
    /**
     * productId and name have getters but no setters, so a brand built only through the setters
     * keeps 0 and null here.
     */
    private int productId;
    private String name;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandShortName() {
        return brandShortName;
    }

    public void setBrandShortName(String brandShortName) {
        this.brandShortName = brandShortName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getIsOpenInsurance() {
        return isOpenInsurance;
    }

    public void setIsOpenInsurance(int isOpenInsurance) {
        this.isOpenInsurance = isOpenInsurance;
    }

    /** A search suggestion's product. */
    public int getProductId() {
        return productId;
    }

    /** A search suggestion's product name. */
    public String getName() {
        return name;
    }
}
