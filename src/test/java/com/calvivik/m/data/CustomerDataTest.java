/*
 * Exercises CustomerData on Robolectric's SQLite database. Before each test, user 1001 is set in
 * AppContext, the same identity the test customers carry. customer builds a customer whose name
 * equals its uuid and whose creation time is now. count runs raw SQL through DatabaseManager,
 * opening and closing it around the query, to check rows the public methods hide. Contacts3 serves
 * three fixed contacts to the store's address book queries.
 */
package com.calvivik.m.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.calvivik.m.AppContext;
import com.calvivik.m.customer.contact.ContactEntry;
import com.calvivik.m.customer.db.CustomerInteraction;
import com.calvivik.m.customer.db.InteractionUtil;
import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.entity.Customer;
import com.calvivik.m.data.entity.EntityCustomerCGroup;
import com.calvivik.m.data.entity.EntityCustomerNote;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** The local customer store on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDataTest {
    /**
     * Milliseconds in a day, 86,400,000. As a long, it lets multiples such as 10 * DAY stay clear
     * of int overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private CustomerData data;

    /** The address book: three contacts. */
    public static class Contacts3 extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same three rows of display name and raw contact id, whatever
            // its uri, projection or selection. The write methods change nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{Contacts.DISPLAY_NAME, Contacts.NAME_RAW_CONTACT_ID});
            cursor.addRow(new Object[]{"Wu", "3"});
            cursor.addRow(new Object[]{"Li", "2"});
            cursor.addRow(new Object[]{"An", "1"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Sets user 1001 before the store is built. The test rows carry identity 1001, the same
        // user.
        AppContext.setUserInfo(new Gson().fromJson("{\"userId\":1001}", UserInfo.class));
        data = new CustomerData(RuntimeEnvironment.getApplication());
    }

    private static Customer customer(String uuid, Integer changeStatus, Integer identity) {
        Customer customer = new Customer();
        customer.setUuid(uuid);
        customer.setName(uuid);
        customer.setChangeStatus(changeStatus);
        customer.setIdentity(identity);
        customer.setCreateTime(new Date());
        return customer;
    }

    private long count(String sql) {
        DatabaseManager dm = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        dm.open();
        try {
            return dm.getCount(sql);
        } finally {
            dm.close();
        }
    }

    @Test
    public void deletingRemovesAddedRowsAndMarksSyncedOnes() {
        // The rows have ChangeStatus 1, 0 and null. The row still marked as added is deleted
        // outright. The other two stay with ChangeStatus 3 and are no longer found by uuid.
        data.insertObject("customer", customer("added", 1, 1001));
        data.insertObject("customer", customer("synced", 0, 1001));
        data.insertObject("customer", customer("noStatus", null, 1001));
        assertTrue(data.checkCustomerExist("noStatus"));

        data.pretendDeleteACustomerByUuid("added");
        data.pretendDeleteACustomerByUuid("synced");
        data.pretendDeleteACustomerByUuid("noStatus");
        assertEquals(0, count("select count(*) from customer where uuid='added'"));
        assertEquals(2, count("select count(*) from customer where ChangeStatus=3"));
        assertNull(data.getCustomerByUUID("synced"));

        CustomerDetail simple = new Gson().fromJson("{\"customerId\":\"s1\",\"name\":\"安娜\"}", CustomerDetail.class);
        // A customer from a detail record goes into the simple table, keyed by its customerId.
        data.insertCustomerToSimple(simple);
        assertTrue(data.isCustomerExisting("s1"));
        data.deleteCustomerIfExists("s1");
        assertFalse(data.isCustomerExisting("s1"));
    }

    @Test
    public void contactsNotYetBroughtInOrPassedAreCounted() {
        // Registers Contacts3 under the contacts authority, so the store's address book queries
        // reach it.
        Robolectric.buildContentProvider(Contacts3.class).create("com.android.contacts");
        List<ContactEntry> contacts = data.getListOfContact(5000);
        assertEquals(3, contacts.size());
        // None of the three contacts is a customer yet, so all three count as new.
        assertEquals(3, data.getNumberOfContactForCustomerGetNew());

        // Bringing in the first contact makes a customer with that contact's name and leaves two
        // new contacts. In the combined list, that contact is the third entry and is flagged as a
        // customer.
        String uuid = data.insertCustomerFromContact(contacts.get(0), true);
        assertEquals("Wu", data.getCustomerByUUID(uuid).getName());
        assertEquals(2, data.getNumberOfContactForCustomerGetNew());
        assertTrue(data.getListOfContactForCustomerGet().get(2).isCustomer);

        // Marking the remaining contacts as passed leaves no new ones.
        data.setPassedName();
        assertEquals(0, data.getNumberOfContactForCustomerGetNew());

        // The first update returns a positive value and the second returns 0. The stored threshold
        // ends at 2000, which count reads as the single value the query returns.
        assertTrue(data.updateThresholdTime(1000L) > 0);
        assertEquals(0, data.updateThresholdTime(2000L));
        assertEquals(2000, count("select thresholdTime from customer_get where type=0"));
    }

    @Test
    public void statisticsCountWhatHappenedInTheRange() {
        Date start = new Date(System.currentTimeMillis() - DAY);
        Date end = new Date(System.currentTimeMillis() + DAY);
        data.insertObject("customer", customer("new", 1, 1001));
        Customer old = customer("old", 0, 1001);
        old.setCreateTime(new Date(System.currentTimeMillis() - 10 * DAY));
        data.insertObject("customer", old);
        // Only the customer created now falls between a day ago and a day ahead, and the one from
        // ten days ago does not.
        assertEquals(1, data.getNumberOfCustomerNewInDateRegion(start, end));
        assertEquals("new", data.getListOfCustomerNewInDateRegion(start, end).get(0).name);

        // Four interactions with the customer old, all timed now. The counts below show that two
        // of these categories count as proposals and two as being in touch.
        for (int category : new int[]{4, 5, 6, 8}) {
            CustomerInteraction interaction = new CustomerInteraction();
            interaction.customerUuid = "old";
            interaction.category = category;
            interaction.updateTime = System.currentTimeMillis();
            interaction.userIdentity = 1001;
            InteractionUtil.getInstance(RuntimeEnvironment.getApplication()).getInteractionDao().insert(interaction);
        }
        assertEquals(2, data.getNumberOfCustomerProposalInDateRegion(start, end));
        assertEquals(2, data.getNumberOfCustomerIntouchInDateRegion(start, end));
        assertEquals("old", data.getListOfCustomerProposalInDateRegion2(start, end).get(0).customerUuid);
        // A range that starts a day ahead holds none of them.
        assertEquals(0, data.getNumberOfCustomerProposalInDateRegion(end, new Date(end.getTime() + DAY)));
    }

    @Test
    public void groupsAreSeededOnceAndDeletedWithTheirMembers() {
        data.initCustomerGroups();
        // Seeding twice still leaves four groups, so seeding happens only once.
        data.initCustomerGroups();
        assertEquals(4, data.getAllGroups().size());
        String uuid = data.getGroupUuidByName("意向客户");

        EntityCustomerCGroup added = new EntityCustomerCGroup();
        added.customerUUId = "a";
        added.groupUuid = uuid;
        // One member row is still marked as added, and the other is inserted with no status set.
        added.ChangeStatus = 1;
        data.insertObject("customer_c_group", added);
        EntityCustomerCGroup synced = new EntityCustomerCGroup();
        synced.customerUUId = "b";
        synced.groupUuid = uuid;
        data.insertObject("customer_c_group", synced);

        // Deleting the group removes it from the group list. One of the two member rows stays in
        // the table, yet b no longer resolves to a group.
        data.pretendDeleteGroupByUuid(uuid);
        assertEquals(3, data.getAllGroups().size());
        assertEquals(1, count("select count(*) from customer_c_group"));
        assertNull(data.getGroupUuidByCustomerUuid("b"));
    }

    @Test
    public void aNoteUpsertInsertsNewNotesAndDropsUnsyncedDeletedOnes() {
        EntityCustomerNote note = new EntityCustomerNote();
        note.uuid = "n1";
        note.customerUuid = "c1";
        note.description = "回访";
        note.lastUpdateTime = new Date();
        note.ChangeStatus = 1;
        // An upsert of a new note with ChangeStatus 1 inserts it and returns 1.
        assertEquals(1, data.updateEntityCustomerNoteWithChangeStatus(note));
        assertEquals("回访", data.getNoteByUuid("n1").description);
        assertEquals(1, data.getListOfNoteByCustomerUuid("c1").size());

        note.ChangeStatus = 3;
        // A note marked deleted before it was ever synced is dropped outright, and the call
        // returns 0.
        assertEquals(0, data.updateEntityCustomerNoteWithChangeStatus(note));
        assertNull(data.getNoteByUuid("n1"));
    }
}
