/*
 * Holds one row of customer_from_contact, filled through its setters, linking an address-book
 * contact (contactRawId, contactName, contactSortKey) to the customer made from it (customerUuid,
 * customerName).
 */
package com.calvivik.m.customer.model;

/**
 * A contact of the address book that was brought in as a customer or passed over (contactIgnore 1)
 * (table customer_from_contact).
 */
public class CustomerFromContact {
    private String uuid;
    /**
     * Capitalised as it stands; only setChangeStatus reaches it here.
     */
    private Integer ChangeStatus;
    /**
     * contactName, contactRawId, contactIgnore and identity are public, so they can be read
     * directly as well as set through their setters.
     */
    public String contactName;
    public String contactRawId;
    private String contactSortKey;
    private String customerName;
    private String customerUuid;
    /**
     * Integer rather than int, so each of these can also be null.
     */
    public Integer contactIgnore;
    public Integer identity;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setChangeStatus(Integer changeStatus) { ChangeStatus = changeStatus; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public void setContactRawId(String contactRawId) { this.contactRawId = contactRawId; }
    public String getContactSortKey() { return contactSortKey; }
    public void setContactSortKey(String contactSortKey) { this.contactSortKey = contactSortKey; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setCustomerUuid(String customerUuid) { this.customerUuid = customerUuid; }
    public void setContactIgnore(Integer contactIgnore) { this.contactIgnore = contactIgnore; }
    public void setIdentity(Integer identity) { this.identity = identity; }
}
