package com.calvivik.m.customer.contact;

import java.util.Locale;

/**
 * A contact of the phone's address book: its name, raw contact id and sort key (the upper-cased
 * name; its first letter, or '#' for any other first character).
 */
public class ContactEntry {
    public String name;
    public String rawContactId;
    public String sortKeyString;
    public char sortKeyChar;
    /** Whether the contact has been brought in as a customer. */
    public boolean isCustomer;

    public ContactEntry(String name, String rawContactId, boolean isCustomer) {
        this.name = name;
        this.rawContactId = rawContactId;
        this.isCustomer = isCustomer;
        sortKeyString = name == null ? "" : name.toUpperCase(Locale.ROOT);
        char first = sortKeyString.isEmpty() ? '#' : sortKeyString.charAt(0);
        sortKeyChar = first >= 'A' && first <= 'Z' ? first : '#';
    }

    public String getName() {
        return name;
    }
}
