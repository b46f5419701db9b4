package com.calvivik.m.customer.util;

import com.calvivik.m.customer.contact.ContactEntry;
import com.calvivik.m.customer.model.CustomerFromContact;
import com.calvivik.m.customer.net.json.CustomerNoteJson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sorting and filtering of address-book contacts against the ones already brought in.
 */
public class ContactUtil {
    public static final Comparator<ContactEntry> CONTACT_ORDER =
            (a, b) -> String.valueOf(a.sortKeyString).compareTo(String.valueOf(b.sortKeyString));

    public static final Comparator<CustomerFromContact> FROM_CONTACT_ORDER =
            (a, b) -> String.valueOf(a.getContactSortKey()).compareTo(String.valueOf(b.getContactSortKey()));

    /** Notes latest first ("yyyy-MM-dd HH:mm:ss" times sort as text). */
    public static final Comparator<CustomerNoteJson> NOTE_COMPARATOR =
            (a, b) -> String.valueOf(b.createTime).compareTo(String.valueOf(a.createTime));

    /** The raw contact ids already brought in or passed over. */
    public static Set<String> toIgnoreIdSet(List<CustomerFromContact> handled) {
        Set<String> ids = new HashSet<>();
        for (CustomerFromContact contact : handled) {
            ids.add(contact.contactRawId);
        }
        return ids;
    }

    /**
     * The contacts not yet handled. With keepHandled the handled ones stay too, marked isCustomer;
     * with namedOnly contacts without a name are left out.
     */
    public static List<ContactEntry> filterContacts(List<ContactEntry> contacts, Set<String> handledIds,
                                                    boolean keepHandled, boolean namedOnly) {
        List<ContactEntry> result = new ArrayList<>();
        for (ContactEntry contact : contacts) {
            if (namedOnly && (contact.name == null || contact.name.isEmpty())) {
                continue;
            }
            if (handledIds.contains(contact.rawContactId)) {
                if (!keepHandled) {
                    continue;
                }
                contact.isCustomer = true;
            }
            result.add(contact);
        }
        return result;
    }

    /** Whether two contactIgnore states are the same; no value counts as 0. */
    public static boolean matches(Integer a, Integer b) {
        return (a == null ? 0 : a) == (b == null ? 0 : b);
    }
}
