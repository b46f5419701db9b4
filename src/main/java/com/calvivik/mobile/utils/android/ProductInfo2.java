package com.calvivik.mobile.utils.android;

/**
 * A product whose data is downloaded and calculated: its ids, the versions held locally, its
 * thumbnail URL and its company.
 */
public class ProductInfo2 {
    public int ProductId;
    public int CompanyId;
    public int LocalProductVersion;
    public int LocalResourceVersion;
    public String Thumbnail;
    public CompanyInfo companyInfo;
}
