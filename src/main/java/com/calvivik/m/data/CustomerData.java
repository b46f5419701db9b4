/*
 * Reads and writes the customer tables of a local SQLite store through one DatabaseManager, and
 * matches them against the device address book to decide which phone contacts are offered or
 * counted for import. Nearly every public method has the same shape: it opens dm, builds SQL with
 * values quoted by sqlLiteral or bound as arguments, and maps rows with sql2VO or sql2VOList. It
 * then logs any exception, closes dm in finally, and returns null, 0, false or an empty list on
 * failure. Deletes are two-phase through softDelete and hardDelete, which expect dm to be open
 * already: a row in the add state is removed, and other rows get the delete ChangeStatus. Most
 * queries are scoped to the logged-in user with getIdentityWhereClauseString. Interaction counts
 * use a greenDAO QueryBuilder instead, and contact names marked as passed live in a
 * SharedPreferences set that feeds getNumberOfContactForCustomerGetNew.
 */
package com.calvivik.m.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.customer.contact.ContactEntry;
import com.calvivik.m.customer.db.CustomerDBManager;
import com.calvivik.m.customer.db.CustomerInteraction;
import com.calvivik.m.customer.db.InteractionUtil;
import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.customer.entity.CustomerSimple;
import com.calvivik.m.customer.event.EventRefreshBadge;
import com.calvivik.m.customer.model.CustomerFromContact;
import com.calvivik.m.customer.model.CustomerModelDetail;
import com.calvivik.m.customer.util.ContactUtil;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.entity.ACustomerInfoItemContent;
import com.calvivik.m.data.entity.Customer;
import com.calvivik.m.data.entity.CustomerInfoItemContactContent;
import com.calvivik.m.data.entity.CustomerInfoItemEmailContent;
import com.calvivik.m.data.entity.CustomerInfoItemIMContent;
import com.calvivik.m.data.entity.DBConstant;
import com.calvivik.m.data.entity.EntityCustomerAddress;
import com.calvivik.m.data.entity.EntityCustomerAttachment;
import com.calvivik.m.data.entity.EntityCustomerCGroup;
import com.calvivik.m.data.entity.EntityCustomerGroups;
import com.calvivik.m.data.entity.EntityCustomerNote;
import com.calvivik.m.data.greendao.CustomerInteractionDao;
import com.calvivik.m.proposal_v2.utils.EnumProfession;
import com.calvivik.m.utils.DateUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Instances keep only the Context and the manager from DatabaseManager.getInstance. State shared
 * between calls lives in the database, the passed_contact preferences and the UserInfo read
 * through AppContext.
 */
public class CustomerData {

    /**
     * 升序 0，降序 1
     */
    public static final int ORDER_ASC = 0;
    public static final int ORDER_DESC = 1;

    public static final int ORDER_BY_PREFIX = 0;
    public static final int ORDER_BY_AGE = 1;
    public static final int ORDER_BY_LEVEL = 2;
    public static final int ORDER_BY_DEMO = 3;
    public static final int ORDER_BY_REGULAR = 4;
    public static final int ORDER_BY_SEX = 5;

    public static final int WAIT_NEW = 100;
    public static final int WAIT_DELETE = 110;
    public static final int WAIT_UPDATE = 120;

    private static final String TAG = "CustomerData";

    /**
     * Every public method opens dm before use and closes it in a finally block. softDelete,
     * hardDelete and their variants skip this and need dm already open.
     */
    private DatabaseManager dm;
    /**
     * Used for the ContentResolver, the passed_contact preferences, string resources and the
     * CustomerDBManager name lookup.
     */
    private Context mContext;

    public CustomerData(Context context) {
        dm = DatabaseManager.getInstance(context);
        mContext = context;
    }

    /**
     * Hands obj to dm.insert and returns its result. A null obj, or an exception during open or
     * insert, yields 0, which callers below treat as no row written.
     */
    public long insertObject(String table, Object obj) {
        if (obj != null) {
            try {
                dm.open();
                return dm.insert(table, null, obj);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (dm != null) dm.close();
            }
        }
        return 0L;
    }

    /**
     * Empties a table and resets its sqlite_sequence entry. Returns false for a null or empty name
     * and for any failure. No transaction wraps the two statements, so a failure in the second
     * does not undo the first.
     */
    public boolean clearTable(String tableName) {
        if (TextUtils.isEmpty(tableName)) return false;
        String reset = "delete from " + sqlLiteral(tableName) + ";";
        // With seq at 0 the next AUTOINCREMENT insert gets rowid 1. A table without AUTOINCREMENT
        // has no sqlite_sequence row, and this update then changes nothing.
        String reset2 = "update sqlite_sequence set seq=0 where name=" + sqlLiteral(tableName) + ";";
        try {
            dm.open();
            dm.executeSql(reset);
            dm.executeSql(reset2);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        } finally {
            if (dm != null)
                dm.close();
        }
        return true;
    }

    /**
     * Matches the row on the uuid column only. The return is whatever dm.updateWithChangeStatus
     * reports, or 0 for a null object or a failure.
     */
    public int updateObjectWithChangeStatus(String table, Object obj, String uuid) {
        if (obj == null)
            return 0;
        int ret = 0;
        try {
            dm.open();
            ret = dm.updateWithChangeStatus(table, new String[]{"uuid"}, new String[]{uuid}, obj);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }
        return ret;
    }

    /**
     * Same uuid match as updateObjectWithChangeStatus, but goes through dm.update and reports a
     * boolean; false for a null object or any failure.
     */
    public boolean updateObjectWithoutChangeStatus(String table, Object obj, String uuid) {
        if (obj == null)
            return false;
        boolean result = false;
        try {
            dm.open();
            result = dm.update(table, new String[]{"uuid"}, new String[]{uuid}, obj);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Upsert keyed on uuid: a lookup decides between dm.updateWithChangeStatus and
     * dm.insertWithChangeStatus, both inside one open/close pair. A null obj returns 0 without
     * touching the database.
     */
    public int insertOrUpdateObjectWithChangeStatus(String table, Object obj, String uuid) {
        if (obj == null)
            return 0;
        int result = 0;
        try {
            dm.open();
            // Only existence matters, so only the uuid column is fetched, and the cursor is closed
            // on both branches before the write.
            Cursor cursor = dm.query(table, new String[]{"uuid"}, "uuid=?", new String[]{uuid}, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = dm.updateWithChangeStatus(table, new String[]{"uuid"}, new String[]{uuid}, obj);
                cursor.close();
            } else {
                if (cursor != null) cursor.close();
                // The insert path reports a long row id. The int cast keeps it intact only for ids
                // below 2^31.
                result = (int) dm.insertWithChangeStatus(table, null, obj);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null) dm.close();
        }
        return result;
    }

    /**
     * softDelete marks the row if its status is not add, then hardDelete removes it if its status
     * is add. For a table other than customer the two clauses exclude each other, so a matching
     * row is counted once.
     */
    public long pretendDeleteAnObject(String table, String uuid) {
        long result = 0;
        try {
            dm.open();
            result += softDelete(table, uuid);
            result += hardDelete(table, uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Runs the soft-then-hard pair for each uuid inside one transaction. If any step throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back every change, while result
     * keeps the counts added before the throw. A null list throws on iteration and ends the same
     * way.
     */
    public long pretendDeleteObjects(String table, List<String> uuidList) {
        long result = 0;
        try {
            dm.open();
            dm.beginTransaction();
            for (String uuid : uuidList) {
                result += softDelete(table, uuid);
                result += hardDelete(table, uuid);
            }
            dm.setTransactionSuccessful();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null) {
                // endTransaction runs before close, so the transaction begun above is committed or
                // rolled back on the same open connection.
                dm.endTransaction();
                dm.close();
            }
        }
        return result;
    }

    /**
     * 客户引入，可引入的本地联系人
     */
    public List<ContactEntry> getListOfContactForCustomerGet() {
        // Builds the contacts offered for import: up to 5000 address-book entries, sorted with
        // CONTACT_ORDER, minus whatever ContactUtil.filterContacts drops given the ids from this
        // user's customer_from_contact rows. Returns null if an exception is thrown.
        List<ContactEntry> result = null;
        try {
            dm.open();
            // getListOfContact reads through the ContentResolver, not dm, so it does not depend on
            // the connection opened just above.
            List<ContactEntry> localList = getListOfContact(5000);

            // getListOfContact gives an empty list rather than null, so this usually returns that
            // empty list; the finally block still closes dm.
            if (localList == null || localList.size() == 0)
                return localList;

            // Only non-deleted import records for the current identity, identity 0 or NULL are
            // read, ordered by contactSortkey.
            String sql = "select * from " + "customer_from_contact" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + getIdentityWhereClauseString("identity") + " ORDER BY " + "contactSortkey" + " ASC;";
            List<CustomerFromContact> importedList = dm.sql2VOList(sql, new CustomerFromContact());

            //排序
            Collections.sort(localList, ContactUtil.CONTACT_ORDER);

            // With nothing imported yet, the whole sorted contact list is returned. This return
            // skips the isCustomer cleanup below.
            if (importedList == null || importedList.size() == 0) {
                return localList;
            }

            // FROM_CONTACT_ORDER replaces the SQL ordering before toIgnoreIdSet collects the ids
            // that filterContacts checks each contact against.
            Collections.sort(importedList, ContactUtil.FROM_CONTACT_ORDER);

            Set<String> ignoreIdSet = ContactUtil.toIgnoreIdSet(importedList);
            // The flag pair (true, false) is what sets this apart from the import list and the
            // count methods, which pass (false, true) and (false, false).
            result = ContactUtil.filterContacts(localList, ignoreIdSet, true, false);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }

        //清除已不存在的客户的标记
        if (result != null && result.size() > 0) {
            // Runs after dm is closed; getSimpleCustomerNames takes mContext, not dm. A contact
            // flagged isCustomer keeps the flag only if its exact name is still among the simple
            // customer names. An entry whose customer was removed is reset to false.
            List<String> customerNames = CustomerDBManager.getInstance().getSimpleCustomerNames(mContext);
            for (ContactEntry entry : result) {
                if (entry.isCustomer) {
                    //判断客户是否存在
                    boolean exist = customerNames.contains(entry.getName());
                    if (!exist) {
                        entry.isCustomer = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 客户引入数量
     */
    public long getNumberOfContactForCustomerGet() {
        // Counts device contacts that survive filterContacts with flags (false, false) against the
        // imported ids. Returns 0 for an empty address book or any exception, and the full contact
        // count when nothing is imported.
        List<ContactEntry> result = null;
        try {
            dm.open();
            List<ContactEntry> localList = getListOfContact(5000);

            if (localList == null || localList.size() == 0)
                return 0L;

            String sql = "select * from " + "customer_from_contact" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + getIdentityWhereClauseString("identity") + " ORDER BY " + "contactSortkey" + " ASC;";
            List<CustomerFromContact> importedList = dm.sql2VOList(sql, new CustomerFromContact());

            //排序
            Collections.sort(localList, ContactUtil.CONTACT_ORDER);

            if (importedList == null || importedList.size() == 0) {
                return localList.size();
            }

            Collections.sort(importedList, ContactUtil.FROM_CONTACT_ORDER);

            Set<String> ignoreIdSet = ContactUtil.toIgnoreIdSet(importedList);
            result = ContactUtil.filterContacts(localList, ignoreIdSet, false, false);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }

        return result == null ? 0 : result.size();
    }

    /**
     * 客户引入数量New
     */
    public long getNumberOfContactForCustomerGetNew() {
        // Like getNumberOfContactForCustomerGet, but an empty import table falls through instead
        // of returning early, and the count then leaves out names in the passed_contact set. A
        // failure leaves result null, which getListContactsExceptPassed turns into an empty list,
        // giving 0.
        List<ContactEntry> result = null;
        try {
            dm.open();
            List<ContactEntry> localList = getListOfContact(5000);

            if (localList == null || localList.size() == 0)
                return 0L;

            String sql = "select * from " + "customer_from_contact" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + getIdentityWhereClauseString("identity") + " ORDER BY " + "contactSortkey" + " ASC;";
            List<CustomerFromContact> importedList = dm.sql2VOList(sql, new CustomerFromContact());

            //排序
            Collections.sort(localList, ContactUtil.CONTACT_ORDER);

            if (importedList != null && importedList.size() != 0) {
                Collections.sort(importedList, ContactUtil.FROM_CONTACT_ORDER);
                Set<String> ignoreIdSet = ContactUtil.toIgnoreIdSet(importedList);
                result = ContactUtil.filterContacts(localList, ignoreIdSet, false, false);
            } else {
                result = localList;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }

        // Example: 10 filtered contacts, 3 of them named in the saved set and 1 with an empty
        // name, give 6. With no saved set the count stays 10.
        return getListContactsExceptPassed(result).size();
    }

    /**
     * Drops contacts whose name is empty or is listed in the passed_contact set. A null input
     * gives a new empty list. A missing set returns the input list itself, empty names included;
     * with a set present, empty names are always dropped.
     */
    private List<ContactEntry> getListContactsExceptPassed(List<ContactEntry> originList){
        List<ContactEntry> result = new ArrayList<>();
        if (originList == null){
            return result;
        }
        Set<String> set = getPassedName();
        if (set == null){
            return originList;
        }
        for (ContactEntry entry : originList){
            if (!TextUtils.isEmpty(entry.name) && !set.contains(entry.name)){
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Reads the name set stored under key "set" in the private passed_contact preferences; null
     * until setPassedName has saved one. Per the SharedPreferences contract, the returned set must
     * not be modified.
     */
    private Set<String> getPassedName(){
        SharedPreferences sp = mContext.getSharedPreferences("passed_contact", Context.MODE_PRIVATE);
        return sp.getStringSet("set",null);
    }

    /**
     * Snapshots the names of up to 5000 current device contacts as passed, so
     * getNumberOfContactForCustomerGetNew stops counting them. With no contacts it returns early,
     * keeping any earlier set and posting no event. Duplicate names collapse in the HashSet.
     */
    public void setPassedName(){
        Set<String> set = new HashSet<>();
        List<ContactEntry> localList = getListOfContact(5000);
        if (localList == null || localList.size() <= 0){
            return;
        }
        for (ContactEntry entry : localList){
            if (entry == null || TextUtils.isEmpty(entry.name)){
                continue;
            }
            set.add(entry.name);
        }

        setPassedName(set);
    }

    /**
     * Replaces the stored set with commit, which writes synchronously. Only after that is
     * EventRefreshBadge posted, so subscribers that re-count read the saved names.
     */
    private void setPassedName(Set<String> set){
        SharedPreferences sp = mContext.getSharedPreferences("passed_contact", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("set",set);
        editor.commit();
        EventBus.getDefault().post(new EventRefreshBadge());
    }

    /**
     * 插入一个客户到customer_from_contact表
     *
     * @param insertAucontact 参数，从引入客户中点击，直接传入CustomerFromContact对象；从过滤客户中点击，传入ContactEntry对象
     * @param insertRwCustomer 是否要同步插入进客户表的标志位
     * @return 新客户的uuid或CustomerFromContact的uuid
     */
    public String insertCustomerFromContact(Object insertAucontact, boolean insertRwCustomer) {
        // result is the uuid handed back to the caller. It stays null on any path that writes
        // nothing it reports, such as a failed customer insert.
        String result = null;

        CustomerFromContact insertAcustomer = null;

        // A CustomerFromContact is stored as given; only a ContactEntry gets a fresh record built
        // here. The argument must be one of these two types, since insertAcustomer is dereferenced
        // below.
        if (insertAucontact instanceof CustomerFromContact) {
            insertAcustomer = (CustomerFromContact) insertAucontact;
        } else if (insertAucontact instanceof ContactEntry) {
            ContactEntry associate = (ContactEntry) insertAucontact;
            insertAcustomer = new CustomerFromContact();
            insertAcustomer.setUuid(UUID.randomUUID().toString());
            insertAcustomer.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
            insertAcustomer.setContactName(associate.name);
            insertAcustomer.setContactRawId(associate.rawContactId);
            insertAcustomer.setContactSortKey(associate.sortKeyString);
            // With insertRwCustomer, a customer row is created first and linked through
            // customerUuid. Without it, the new record gets contactIgnore 1 and no customer is
            // created.
            if (insertRwCustomer) {
                Customer rwCustomer = new Customer();

                int identity = getCurrentUserIdentity();

                String rwUuid = UUID.randomUUID().toString();
                rwCustomer.setUuid(rwUuid);
                rwCustomer.setName(associate.name);
                rwCustomer.setNamePrefix(String.valueOf(associate.sortKeyChar));
                // identity above 0 gives the add status, and identity 0 (no user) the default
                // status; the identity itself is stored either way.
                rwCustomer.setChangeStatus(identity > 0 ? DBConstant.COLUMN_CHANGE_STATUS_ADD : DBConstant.COLUMN_CHANGE_STATUS_DEFAULT);
                rwCustomer.setIdentity(identity);
                rwCustomer.setSortKeyString(associate.sortKeyString);
                rwCustomer.setSortKeyChar(String.valueOf(associate.sortKeyChar));
                rwCustomer.setImportContact("1");
                rwCustomer.setCreateTime(new Date());

                long now = System.currentTimeMillis();
                rwCustomer.setLastActiveTime2(now);
                // Fills fields still null on the fresh Customer: profession ONE, sex 1, the
                // default birthday, isMarrage 0 and state 1.
                if (rwCustomer.getCareerCategory() == null)
                    rwCustomer.setCareerCategory(EnumProfession.ONE.value());

                if (rwCustomer.getSex() == null)
                    rwCustomer.setSex(1);
                if (rwCustomer.getBirthday() == null)
                    rwCustomer.setBirthday(DateUtil.getDefaultBirthday());
                if (rwCustomer.getIsMarrage() == null)
                    rwCustomer.setIsMarrage(0);
                if (rwCustomer.getState() == null)
                    rwCustomer.setState(1);

                long rwRowCount = insertObject("customer", rwCustomer);

                // If the customer row was not written, the method returns null before any
                // customer_from_contact work, so no link row points at a missing customer.
                if (rwRowCount <= 0)
                    return result;
                result = rwCustomer.getUuid();
                insertAcustomer.setCustomerName(associate.name);
                insertAcustomer.setCustomerUuid(rwUuid);
            } else{
                insertAcustomer.setContactIgnore(1);
            }
        }
        // Stamps the current identity on both kinds of input, replacing any identity a passed-in
        // CustomerFromContact carried. This happens before the duplicate check, which matches on
        // identity.
        insertAcustomer.setIdentity(getCurrentUserIdentity());
        // When an equivalent stored row is kept, nothing is inserted and insertAcustomer's uuid is
        // returned. On the insertRwCustomer path this replaces the customer uuid set above.
        if(checkAndDeleteCustomerFromContact(insertAcustomer)){
            result = insertAcustomer.getUuid();
        } else{
            // Trace without a duplicate: a ContactEntry with insertRwCustomer true writes both
            // rows and returns the customer uuid; with false it returns the new record's uuid. A
            // CustomerFromContact with true returns null, because result is never set.
            long acRowCount = insertObject("customer_from_contact", insertAcustomer);
            if (acRowCount > 0) {
                if(!insertRwCustomer)
                    result = insertAcustomer.getUuid();
            }
        }

        return result;
    }

    /**
     * new一个CustomerFromContact，在add进数据库前，先检查存不存在相同item：姓名，手机rawId和identity
     * 存在：
     *      保留第一个选择状态匹配的item，删除其他item；没有匹配的item时删除全部
     * 不存在:
     *      返回false
     * @param customer 待检查的CustomerFromContact对象
     * @return 是否保留了一个已存在的item
     */
    private boolean checkAndDeleteCustomerFromContact(CustomerFromContact customer){
        // Compares the record about to be written with stored rows that share contactName,
        // contactRawId and identity and whose ChangeStatus is not 3. Values are bound through
        // String.valueOf, so a null name or raw id is bound as the text "null".
        Cursor cursor = null;
        try {
            if(customer != null) {
                boolean isFirstItem = true;
                ArrayList<String> uuidList = new ArrayList<>();
                dm.open();
                String query = "select uuid,contactIgnore from customer_from_contact where "
                        + "contactName=? and contactRawId=? and identity=? and ChangeStatus<>3";
                cursor = dm.rawQuery(query, new String[]{String.valueOf(customer.contactName),
                        String.valueOf(customer.contactRawId), String.valueOf(customer.identity)});
                if(cursor==null || cursor.getCount()==0){
                    return false;
                } else{
                    // Example: three stored rows where ContactUtil.matches holds only for the
                    // second. Rows one and three are queued for deletion, row two is kept, and
                    // true is returned. If it holds for none, all three are deleted and false is
                    // returned.
                    while(cursor.moveToNext()){
                        // contactIgnore may be NULL; the isNull test keeps that as null instead of
                        // the 0 that getInt returns for NULL.
                        Integer isIgnore = (cursor.isNull(1) ? null : cursor.getInt(1));
                        if(isFirstItem && ContactUtil.matches(isIgnore, customer.contactIgnore)) {
                            isFirstItem = false;
                        } else{
                            uuidList.add(cursor.getString(0));
                        }
                    }
                    // The cursor is closed before the deletes run, and the isClosed check in
                    // finally avoids a second close.
                    cursor.close();
                    for(String uuid: uuidList){
                        dm.delete("customer_from_contact", "uuid=?", new String[]{uuid});
                    }
                    // isFirstItem is false exactly when one row was kept.
                    return !isFirstItem;
                }
            }
            return false;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        } finally{
            if(cursor!=null && !cursor.isClosed()) cursor.close();
            if (dm != null)
                dm.close();
        }
     }

    /**
     * 在客户过滤页面中，点移除之后，删除customer_from_contact表中的相应条目,即移除过货状态的联系人
     * @param contact 待删除的联系人对象
     *                （之所以不用customer_from_contact对象，是因为此联系人有可能不在后者表中）
     */
    public void removeIgnoredCustomerFromContact(ContactEntry contact){
        // Matches on contactRawId alone, within this user's non-deleted rows, and removes the rows
        // outright instead of marking them. A contact without rawContactId is ignored.
        if(contact!=null && contact.rawContactId != null){
            hardDeleteWithWhereClause("customer_from_contact",
                    "contactRawId=" + sqlLiteral(contact.rawContactId) + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + getIdentityWhereClauseString("identity"));
        }
    }


    /**
     * 阈值设置
     */
    public long updateThresholdTime(Long newValue) {
        // Keeps one customer_get row of type 0 holding thresholdTime: the first call inserts it
        // with a new uuid, and later calls update it. The return is the insert's row id on the
        // first call and 0 on every update, so 0 here does not signal failure. A null value writes
        // nothing.
        long result = 0;
        Cursor cursor = null;
        if (newValue == null) return result;
        try {
            dm.open();
            cursor = dm.rawQuery("select * from customer_get where type=0", null);
            if (cursor == null)
                return result;
            ContentValues values = new ContentValues();
            values.put("thresholdTime", newValue);
            if (cursor.getCount() == 0) {
                values.put("uuid", UUID.randomUUID().toString());
                values.put("type", "0");
                result = dm.insert("customer_get", null, values);
            } else {
                dm.update("customer_get", values, "type=0", null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (cursor != null) cursor.close();
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * 客户导入，可导入的本地联系人
     */
    public List<ContactEntry> getListOfContactForCustomerImport() {
        // Same pipeline as getListOfContactForCustomerGet, including the isCustomer cleanup, but
        // filterContacts gets the flags (false, true).
        List<ContactEntry> result = null;
        try {
            dm.open();
            List<ContactEntry> localList = getListOfContact(5000);

            if (localList == null || localList.size() == 0)
                return localList;

            String sql = "select * from " + "customer_from_contact" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + getIdentityWhereClauseString("identity") + " ORDER BY " + "contactSortkey" + " ASC;";
            List<CustomerFromContact> importedList = dm.sql2VOList(sql, new CustomerFromContact());

            //排序
            Collections.sort(localList, ContactUtil.CONTACT_ORDER);

            // As in the other list method, this early return skips the isCustomer cleanup.
            if (importedList == null || importedList.size() == 0)
                return localList;

            Collections.sort(importedList, ContactUtil.FROM_CONTACT_ORDER);

            Set<String> ignoreIdSet = ContactUtil.toIgnoreIdSet(importedList);
            result = ContactUtil.filterContacts(localList, ignoreIdSet, false, true);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }

        //清除已不存在的客户的标记
        if (result != null && result.size() > 0) {
            List<String> customerNames = CustomerDBManager.getInstance().getSimpleCustomerNames(mContext);
            for (ContactEntry entry : result) {
                if (entry.isCustomer) {
                    //判断客户是否存在
                    boolean exist = customerNames.contains(entry.getName());
                    if (!exist) {
                        entry.isCustomer = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取某个时间段内，新增的客户的人数
     */
    public long getNumberOfCustomerNewInDateRegion(Date start, Date end) {

        // COUNT(createTime) counts non-deleted customers with a non-NULL createTime strictly
        // between the formatted dates, so a customer created exactly at start is not counted. The
        // test is a text comparison, so it needs stored createTime in the same sortable layout as
        // DateUtil.formatDate. Unlike getListOfCustomerNewInDateRegion, no identity clause is
        // added.
        long result = 0;
        Cursor cursor = null;
        try {
            dm.open();

            String beginTime = DateUtil.formatDate(start);
            String endTime = DateUtil.formatDate(end);
            String query = "select COUNT(customer.createTime) from customer where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + " and createTime > '" + beginTime + "' and createTime < '" + endTime + "';";

            cursor = dm.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (cursor != null) cursor.close();
            if (dm != null)
                dm.close();
        }

        return result;
    }

    /**
     * Returns the logged-in user's id, or 0 when AppContext has no UserInfo. 0 is also one of the
     * values every identity filter here admits.
     */
    public static int getCurrentUserIdentity() {
        UserInfo user = AppContext.getUserInfo();
        return user == null ? 0 : user.getUserId();
    }

    /**
     * Unlike getCurrentUserIdentity, a user object whose id is 0 or below counts as not logged in.
     */
    public static boolean isLogin() {
        UserInfo user = AppContext.getUserInfo();
        return user != null && (user.getUserId() > 0);
    }

    /**
     * The clause starts with " and", so it must follow an existing condition. For user 42 and
     * field identity it reads " and (identity='42' or identity=0  or identity IS NULL) ". With no
     * user it becomes identity='0', which repeats the second test.
     */
    public static String getIdentityWhereClauseString(String whereClauseField) {
        return " and (" + whereClauseField + "=" + "'" + getCurrentUserIdentity() + "'" + " or " + whereClauseField + "=" + "0" + " " + " or " + whereClauseField + " IS NULL) ";
    }

    /**
     * 获取某个时间段内产生的客户建议书数量
     */
    public long getNumberOfCustomerProposalInDateRegion(Date start, Date end) {
        // Counts interactions of category 4 or 5 whose updateTime lies strictly inside (start,
        // end) in epoch milliseconds, for every user; only the intouch count adds a UserIdentity
        // test. No logged-in user gives 0 without a query. Null dates throw from getTime.
        long result = 0;
        if (getCurrentUserIdentity() == 0) {
            return result;
        }
        QueryBuilder<CustomerInteraction> builder = InteractionUtil.getInstance(mContext.getApplicationContext()).getInteractionDao()
                .queryBuilder();
        // QueryBuilder.where ANDs its arguments, so this reads (category 4 or 5) and start <
        // updateTime < end.
        builder.where(builder.or(
                CustomerInteractionDao.Properties.Category.eq(4),
                CustomerInteractionDao.Properties.Category.eq(5))
                , builder.and(CustomerInteractionDao.Properties.UpdateTime.gt(start.getTime()),
                        CustomerInteractionDao.Properties.UpdateTime.lt(end.getTime()))
                );
        result = builder.count();
        return result;
    }


    /**
     * 获取某个时间段内当前用户产生的客户接触数量
     */
    public long getNumberOfCustomerIntouchInDateRegion(Date start, Date end) {
        // Same shape as the proposal count, with categories 6 or 8, plus UserIdentity equal to the
        // current id as a third ANDed condition.
        long result = 0;

        int identity = getCurrentUserIdentity();

        if (identity == 0) {
            return result;
        }
        QueryBuilder<CustomerInteraction> builder = InteractionUtil.getInstance(mContext.getApplicationContext()).getInteractionDao().queryBuilder();

        builder.where(builder.or(CustomerInteractionDao.Properties.Category.eq(6),
                CustomerInteractionDao.Properties.Category.eq(8))
                , builder.and(CustomerInteractionDao.Properties.UpdateTime.gt(start.getTime()),
                        CustomerInteractionDao.Properties.UpdateTime.lt(end.getTime()))
                        ,CustomerInteractionDao.Properties.UserIdentity.eq(identity));

        result = builder.count();

        return result;
    }

    /**
     * 获取某个时间段内，新增的客户的信息列表
     */
    public List<CustomerModelDetail> getListOfCustomerNewInDateRegion(Date start, Date end) {
        // Reads the current user's non-deleted customers created strictly between the dates
        // through getCursorData mode 0. Each Customer then carries only uuid, name, portraitPath
        // and lastActiveTime2 before conversion with mode 0.
        List<Customer> customerList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = dm.open();
            String beginTime = DateUtil.formatDate(start);
            String endTime = DateUtil.formatDate(end);
            String query = "select * from customer where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + getIdentityWhereClauseString("identity")
                    + " and createTime > '" + beginTime + "' and createTime < '" + endTime + "';";
            customerList =  getCursorData(sqLiteDatabase, query, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }
        return CustomerAttaConverter.toCustomerModels(customerList, 0);
    }

    /**
     * Maps rows to light Customer objects with uuid, name, portraitPath and one timestamp, which
     * always goes into lastActiveTime2. Mode 0 reads lastActiveTime2, modes 1 and 2 read
     * updateTime, and any other mode stores 0. The query must return every column the mode reads.
     * Returns null for a null database, an empty query or a null cursor.
     */
    private List<Customer> getCursorData(SQLiteDatabase sqLiteDatabase, String query, int timeMode) {
        if(sqLiteDatabase == null || TextUtils.isEmpty(query)) return null;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if(cursor != null) {
            List<Customer> customerList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String portraitPath = cursor.getString(cursor.getColumnIndex("portraitPath"));
                Customer customer = new Customer();
                customer.setUuid(uuid);
                customer.setName(name);
                customer.setPortraitPath(portraitPath);
                long timeStamp = 0l;
                switch (timeMode) {
                    case 0:
                        // getLong returns 0 for a NULL column, so a missing time arrives as 0
                        // rather than null.
                        timeStamp = cursor.getLong(cursor.getColumnIndex("lastActiveTime2"));
                        break;
                    case 1:
                    case 2:
                        timeStamp = cursor.getLong(cursor.getColumnIndex("updateTime"));
                        break;
                }
                customer.setLastActiveTime2(timeStamp);
                customerList.add(customer);
            }
            cursor.close();
            return customerList;
        } else {
            return null;
        }
    }

    /**
     * 获取某个时间段内，新产生建议书的客户信息
     *
     * @param start 开始时间
     * @param end   截止时间
     */
    public List<CustomerModelDetail> getListOfCustomerProposalInDateRegion(Date start, Date end) {
        // Lists distinct customers with a category 4 or 5 interaction updated strictly within the
        // range, for any interaction owner. They are mapped in full by sql2VOList and converted
        // with mode 1. Returns an empty list without a query when no user is logged in.
        if (getCurrentUserIdentity() == 0) {
            return new ArrayList<>();
        }
        List<Customer> customerList = null;
        try {
            dm.open();
            // The category and time tests sit in the ON clause of an inner join, where they filter
            // the same as WHERE would. group by c.uuid gives one row per customer however many
            // interactions match. A customer with NULL ChangeStatus fails the <> test and is left
            // out.
            String query = "select c.* from customer c inner join customer_interaction ci on c.uuid=ci.customerUuid and (ci.category="
                    + 4 + " or ci.category="
                    + 5 + ")" + " and ci.updateTime>" + start.getTime() + " and ci.updateTime<" + end.getTime() + " and c.ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_DELETE + " group by c.uuid";
            customerList = dm.sql2VOList(query, new Customer());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }

        return CustomerAttaConverter.toCustomerModels(customerList, 1);
    }

    public List<CustomerModelDetail> getListOfCustomerProposalInDateRegion2(Date start, Date end) {
        // Like getListOfCustomerProposalInDateRegion, but limited to the current user's
        // interactions. It reads only uuid, name, portraitPath and ci.updateTime through
        // getCursorData mode 1, which puts that updateTime into lastActiveTime2.
        int identity = getCurrentUserIdentity();
        if (identity == 0) {
            return new ArrayList<>();
        }
        List<Customer> customerList = null;
        try {
            SQLiteDatabase sqLiteDatabase = dm.open();
            String query = "select c.uuid,c.name,c.portraitPath,ci.updateTime from customer c inner join customer_interaction ci on c.uuid=ci.customerUuid and (ci.category="
                    + 4 + " or ci.category="
                    + 5 + ")" + " and ci.UserIdentity=" + identity
                    + " and ci.updateTime>" + start.getTime() + " and ci.updateTime<" + end.getTime() + " and c.ChangeStatus<>"
                    + DBConstant.COLUMN_CHANGE_STATUS_DELETE + " group by c.uuid";
            customerList = getCursorData(sqLiteDatabase, query, 1);

            // Where lastActiveTime2 came back null or 0 and the Customer has an updateTime, that
            // time is copied in as milliseconds.
            if(customerList != null) {
                for (Customer customer: customerList) {
                    if(customer.getLastActiveTime2() == null || customer.getLastActiveTime2() == 0 ) {
                        if(customer.getUpdateTime() != null) {
                            customer.setLastActiveTime2(customer.getUpdateTime().getTime());
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }

        return CustomerAttaConverter.toCustomerModels(customerList, 1);
    }

    /**
     * 获取某个时间段内，有接触的客户的信息列表
     */
    public List<CustomerModelDetail> getListOfCustomerIntouchInDateRegion(Date start, Date end) {
        // Same join as the proposal list, with categories 6 or 8 and the current UserIdentity.
        // Mode 2 reads ci.updateTime into lastActiveTime2, and the converter gets mode 2.
        int identity = getCurrentUserIdentity();
        if (identity == 0) {
            return new ArrayList<>();
        }
        List<Customer> customerList = null;
        try {
            SQLiteDatabase sqLiteDatabase = dm.open();
            String query = "select c.uuid,c.name,c.portraitPath,ci.updateTime " +
                    " from customer c inner join customer_interaction ci on c.uuid=ci.customerUuid and (ci.category=" + 6 +" or ci.category=" +
                    8 +")" + " and ci.UserIdentity=" + identity + " and ci.updateTime>" + start.getTime() + " and ci.updateTime<" + end.getTime() + " and c.ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_DELETE + " group by c.uuid";
            customerList = getCursorData(sqLiteDatabase, query, 2);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (dm != null)
                dm.close();
        }

        return CustomerAttaConverter.toCustomerModels(customerList, 2);
    }

    /**
     * Returns all of this user's non-deleted import records in contactSortkey order, or null on
     * failure. This is the same query the contact list methods above run inline.
     */
    public List<CustomerFromContact> getListOfCustomerFromContact() {
        List<CustomerFromContact> result = null;
        try {
            String query = "select * from " + "customer_from_contact" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + getIdentityWhereClauseString("identity") + " ORDER BY " + "contactSortkey" + " ASC;";
            dm.open();
            result = dm.sql2VOList(query, new CustomerFromContact());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Returns every customer_simple row, with no status or identity filter; null on failure.
     */
    public List<CustomerSimple> getListOfCustomerSimple() {
        List<CustomerSimple> result = null;
        try {
            dm.open();
            String query = "select * from " + "customer_simple" + " ;";
            result = dm.sql2VOList(query, new CustomerSimple());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * isIncludeDefaltCoustomers widens the filter to identity 0 and NULL. For identity 7, true
     * gives (identity='7' or identity=0 or identity IS NULL) and false gives identity='7'. For
     * identity 0 or below, true gives only 0 or NULL, and false adds no identity test, returning
     * every non-deleted customer.
     */
    public List<Customer> getListOfCustomersByIdentity(int identity, boolean isIncludeDefaltCoustomers){
        List<Customer> result = null;

        StringBuilder builder = new StringBuilder();
        builder.append("select * from " + "customer" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE);
        if (isIncludeDefaltCoustomers){
            if(identity > 0) {
                builder.append(" and (identity='" + identity + "' or identity=0 " +  " or identity IS NULL) ");
            } else {
                builder.append(" and (identity=0 " +  " or identity IS NULL) ");
            }
        } else {
            if(identity > 0) {
                builder.append(" and identity='" + identity + "' ");
            }
        }

        try {
            String query = builder.toString() +" ORDER BY " + "sortKeyString" + " ASC;";
            dm.open();
            result = dm.sql2VOList(query, new Customer());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return result;
    }

    /**
     * Matches the birthday anywhere in the stored text: "05-12" becomes LIKE '%05-12%'. sqlLiteral
     * quotes the pattern, but % and _ inside birthday still act as wildcards. Customers with state
     * 1 are left out and NULL state is kept; a null birthday becomes '%null%'.
     */
    public List<Customer> getListOfCustomersByBirthday(String birthday) {

        List<Customer> result = null;
        try {
            String birthdayNew = "%" + birthday + "%";
            String query = "select * from " + "customer" + " where "
                    + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE
                    + " AND "
                    + " birthday like "
                    + sqlLiteral(birthdayNew)
                    + " AND "
                    + " ( state != 1 OR state IS NULL ) "
                    + " ORDER BY "
                    + "sortKeyString" + " ASC;";
            dm.open();
            result = dm.sql2VOList(query, new Customer());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Returns the non-deleted customer with this uuid, or null when none matches or the query
     * fails.
     */
    public Customer getCustomerByUUID(String customerId) {
        Customer result = null;
        try {
            dm.open();
            String query = "select * from " + "customer" + " where " + "uuid" + " = " + sqlLiteral(customerId)
                    + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            result = dm.sql2VO(query, new Customer());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }


    /**
     * Reads customer_simple keyed by customerId and maps its columns onto a Customer; fields with
     * no matching column stay unset.
     */
    public Customer getCustomerSimpleByUUID(String customerId) {
        Customer result = null;

        try {
            dm.open();
            String query = "select * from " + "customer_simple" + " where " + "customerId" + " = " + sqlLiteral(customerId) + ";";
            result = dm.sql2VO(query, new Customer());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Writes the five summary fields of customerDetail into customer_simple in a transaction
     * holding one insert. No catch or finally guards these calls, so an exception reaches the
     * caller.
     */
    public void insertCustomerToSimple(CustomerDetail customerDetail){
        if (customerDetail == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("customerId", customerDetail.getCustomerId());
        values.put("name", customerDetail.getName());
        values.put("sex", customerDetail.getSex());
        values.put("tag", customerDetail.getTag());
        values.put("namePrefix", customerDetail.getNamePrefix());
        dm.open();
        dm.beginTransaction();
        dm.insert("customer_simple","",values);
        dm.setTransactionSuccessful();
        dm.endTransaction();
        dm.close();

    }

    /**
     * Overwrites the five columns of the customer_simple row whose customerId matches. If no row
     * matches, nothing is written and no insert follows.
     */
    public void updateCustomerToSimple(CustomerDetail customerDetail) {
        if (customerDetail == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("customerId", customerDetail.getCustomerId());
        values.put("name", customerDetail.getName());
        values.put("sex", customerDetail.getSex());
        values.put("tag", customerDetail.getTag());
        values.put("namePrefix", customerDetail.getNamePrefix());
        dm.open();
        dm.beginTransaction();
        dm.update("customer_simple", values, "customerId" + "=?",
                new String[]{customerDetail.getCustomerId()});
        dm.setTransactionSuccessful();
        dm.endTransaction();
        dm.close();
    }

    /**
     * Removes the customer_simple row for customerId; null or empty ids are ignored without
     * opening dm.
     */
    public void deleteCustomerIfExists(String customerId) {
        if (customerId  == null || "".equals(customerId) ){
            return ;
        }
        dm.open();
        dm.delete("customer_simple","customerId" + "=?",new String[]{customerId});
        dm.close();
    }


    /**
     * Each string in rawIdList is bound to the customerUuid column, and every matching
     * customer_from_contact row is removed. All deletes run in one transaction, so an exception
     * rolls back every deletion of the call.
     */
    public void deleteCustomerFromContact(List<String> rawIdList){
        if(rawIdList != null && rawIdList.size()>0) {
            String sqlDelCustomers = new StringBuffer().append(
                    "DELETE FROM customer_from_contact WHERE customerUuid=?;")
                    .toString();
            DatabaseManager manager = DatabaseManager.getInstance(mContext);
            manager.open();
            SQLiteDatabase database = manager.getSqliteDatabase();
            // Compiled once and run once per id, with bindString replacing parameter 1 on each
            // pass.
            SQLiteStatement statement = database.compileStatement(sqlDelCustomers);
            database.beginTransaction();
            try {
                int size = rawIdList.size();
                for (int i = 0; i < size; i++) {
                    statement.bindString(1, rawIdList.get(i));
                    statement.executeUpdateDelete();
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                database.endTransaction();
            }
            manager.close();
        }
    }

    /**
     * Checks customer_simple for customerId. Unlike checkCustomerExist, it does not read the
     * customer table or look at the delete status.
     */
    public boolean isCustomerExisting(String customerId) {
        if (customerId == null || customerId.length() == 0){
            return false;
        }
        dm.open();
        Cursor cursor = dm.query("customer_simple",new String[]{"customerId"},
                "customerId" + "=?",new String[]{customerId});
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        dm.close();
        return exists;
    }

    /**
     * Counts non-deleted customer rows with this uuid. A blank id such as "  " returns false
     * without a query, and a failed query also gives false.
     */
    public boolean checkCustomerExist(String customerID) {
        if (customerID == null || customerID.trim().length() == 0) {
            return false;
        }
        long result = 0;
        try {
            dm.open();
            StringBuilder builder = new StringBuilder();
            builder.append("select count(*) from " + "customer");
            builder.append(" where " + "uuid" + " = ");
            builder.append(sqlLiteral(customerID));
            builder.append(" and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE);

            result = dm.getCount(builder.toString()
            );
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return (result > 0);
    }


    /**
     * For the customer table, hardDelete also removes rows with identity NULL or 0 whatever their
     * status. Example: a customer with identity 0 and a status other than add is marked by
     * softDelete (1) and then removed by hardDelete (1), returning 2.
     */
    public long pretendDeleteACustomerByUuid(String uuid) {
        long result = 0;
        try {
            dm.open();
            result += softDelete("customer", uuid);
            result += hardDelete("customer", uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Same as pretendDeleteAnObject; for tableName "customer" it gains hardDelete's identity rule.
     */
    public long pretendDeleteByUuid(String tableName, String uuid) {
        long result = 0;
        try {
            dm.open();
            result += softDelete(tableName, uuid);
            result += hardDelete(tableName, uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Soft-then-hard delete of every row whose columeName equals value. columeName goes into the
     * SQL unquoted, so it must be a real column name.
     */
    public long pretendDeleteByColumeNameAndValue(String tableName, String columeName, String value) {
        long result = 0;
        try {
            dm.open();
            result += softDelete(tableName, columeName, value);
            result += hardDelete(tableName, columeName, value);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Loads customer_contact rows with ctype '1' for the customer, rows with larger isDefault
     * first. Returns an empty list, never null, when nothing matches or the query fails.
     */
    public List<ACustomerInfoItemContent> getCustomerInfoItemContactContentByCustomerUuid(String customerID) {
        List<ACustomerInfoItemContent> result = new ArrayList<>();

        try {
            dm.open();
            List<ACustomerInfoItemContent> items = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            builder.append("select * from customer_contact");
            builder.append(" where customerUUId=");
            builder.append(sqlLiteral(customerID));
            builder.append(" and customer_contact.ctype='1' ");
            builder.append(" and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE);
            builder.append(" ORDER BY customer_contact.isDefault DESC");

            List<CustomerInfoItemContactContent> rows = dm.sql2VOList(
                    builder.toString(), new CustomerInfoItemContactContent());
            if (rows != null)
                items.addAll(rows);
            result = items;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return result;

    }

    /**
     * Soft-then-hard delete of one customer_contact row by uuid; the table holds the ctype 1, 2
     * and 3 items alike.
     */
    public long pretendDeleteAContact(String uuid) {
        long result = 0;
        try {
            dm.open();
            result += softDelete("customer_contact", uuid);
            result += hardDelete("customer_contact", uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return result;
    }

    /**
     * Same query as the contact items, with ctype '2', mapped to CustomerInfoItemEmailContent; the
     * same isDefault ordering and empty-list result apply.
     */
    public List<ACustomerInfoItemContent> getCustomerInfoItemEmailContentByCustomerID(
            String customerID) {
        List<ACustomerInfoItemContent> result = new ArrayList<>();

        try {
            dm.open();
            List<ACustomerInfoItemContent> items = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            builder.append("select * from customer_contact");
            builder.append(" where customerUUId=");
            builder.append(sqlLiteral(customerID));
            builder.append(" and customer_contact.ctype='2' ");
            builder.append(" and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE);
            builder.append(" ORDER BY customer_contact.isDefault DESC");

            List<CustomerInfoItemEmailContent> rows = dm.sql2VOList(
                    builder.toString(), new CustomerInfoItemEmailContent());
            if (rows != null)
                items.addAll(rows);
            result = items;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return result;

    }

    /**
     * Rows with ctype '3', mapped to CustomerInfoItemIMContent, with the same ordering and
     * empty-list result.
     */
    public List<ACustomerInfoItemContent> getCustomerInfoItemIMContentByCustomerID(
            String customerID) {
        List<ACustomerInfoItemContent> result = new ArrayList<>();

        try {
            dm.open();
            List<ACustomerInfoItemContent> items = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            builder.append("select * from customer_contact");
            builder.append(" where customerUUId=");
            builder.append(sqlLiteral(customerID));
            builder.append(" and customer_contact.ctype='3' ");
            builder.append(" and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE);
            builder.append(" ORDER BY customer_contact.isDefault DESC");

            List<CustomerInfoItemIMContent> rows = dm.sql2VOList(
                    builder.toString(), new CustomerInfoItemIMContent());
            if (rows != null)
                items.addAll(rows);
            result = items;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return result;
    }



    /**
     * Non-deleted notes of a customer, newest lastUpdateTime first. The write methods below store
     * that column as "yyyy-MM-dd HH:mm:ss" text, which sorts correctly as text.
     */
    public List<EntityCustomerNote> getListOfNoteByCustomerUuid(String customerId) {
        List<EntityCustomerNote> result = null;
        try {
            dm.open();
            String query = "select * from " + "customer_note" + " where " + "customerUUId" + "=" + sqlLiteral(customerId) + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + " ORDER BY " + "lastUpdateTime" + " DESC";
            result = dm.sql2VOList(query, new EntityCustomerNote());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * ContentValues get only the non-null fields, so unset columns take their table defaults.
     * Returns dm.insert's result, or 0 for a null entity or a failure.
     */
    public long insertEntityCustomerNote(EntityCustomerNote entity) {
        if (entity == null)
            return 0;
        long result = 0;
        try {
            dm.open();
            ContentValues values = new ContentValues();
            if (entity.uuid != null)
                values.put("uuid", entity.uuid);
            if (entity.customerUuid != null)
                values.put("customerUuid", entity.customerUuid);
            if (entity.description != null)
                values.put("description", entity.description);
            if (entity.typeUuid != null)
                values.put("typeUuid", entity.typeUuid);
            if (entity.createTime != null)
                values.put("createTime", entity.createTime);
            if (entity.lastUpdateTime != null)
                values.put("lastUpdateTime", DateUtil.formatDate(entity.lastUpdateTime, "yyyy-MM-dd HH:mm:ss"));
            if (entity.lastActiveTime2 != null)
                values.put("lastActiveTime2", entity.lastActiveTime2);
            if (entity.ChangeStatus != null)
                values.put("ChangeStatus", entity.ChangeStatus);
            result = dm.insert("customer_note", null, values);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Writes a note by uuid. An absent note is inserted. A present one is deleted and reinserted
     * with the new values, except that a stored add-state row given the delete status is only
     * removed. Returns 1 after a successful insert and 0 otherwise, including that delete-only
     * case.
     */
    public int updateEntityCustomerNoteWithChangeStatus(EntityCustomerNote entity) {
        if (entity == null || entity.uuid == null)
            return 0;
        int result = 0;
        Cursor cursor = null;

        try {
            ContentValues values = new ContentValues();
            if (entity.uuid != null)
                values.put("uuid", entity.uuid);
            if (entity.customerUuid != null)
                values.put("customerUuid", entity.customerUuid);
            if (entity.description != null)
                values.put("description", entity.description);
            if (entity.typeUuid != null)
                values.put("typeUuid", entity.typeUuid);
            if (entity.createTime != null)
                values.put("createTime", entity.createTime);
            if (entity.lastUpdateTime != null)
                values.put("lastUpdateTime", DateUtil.formatDate(entity.lastUpdateTime, "yyyy-MM-dd HH:mm:ss"));
            if (entity.lastActiveTime2 != null)
                values.put("lastActiveTime2", entity.lastActiveTime2);
            if (entity.ChangeStatus != null)
                values.put("ChangeStatus", entity.ChangeStatus);

            dm.open();
            String whereClause = "select " + "uuid" + "," + "ChangeStatus" + " from "
                    + "customer_note" + " where "
                    + "uuid" + "=?;";
            cursor = dm.rawQuery(whereClause, new String[]{entity.uuid});
            if (cursor == null || cursor.getCount() == 0) {
                long insertResult = dm.insert("customer_note", null, values);
                result = insertResult > 0 ? 1 : 0;
            } else {
                // A stored row is there: a new note took the plain insert above.
                if (cursor.moveToFirst()) {
                    int storedChangeStatus = cursor.getInt(cursor.getColumnIndex("ChangeStatus"));
                    Integer changeStatusNew = entity.ChangeStatus;
                    // changeStatusNew is unboxed for the != against an int, so the values are
                    // compared, not references.
                    if (changeStatusNew != null && changeStatusNew != storedChangeStatus) {
                        // delete the old data

                        if (storedChangeStatus == DBConstant.COLUMN_CHANGE_STATUS_ADD) {
                            // Stored add status plus requested delete status: the row is removed
                            // and result stays 0.
                            if (changeStatusNew == DBConstant.COLUMN_CHANGE_STATUS_DELETE) {
                                dm.delete("customer_note", "uuid" + "=?", new String[]{entity.uuid});
                            } else {
                                // insert a new data
                                dm.delete("customer_note", "uuid" + "=?", new String[]{entity.uuid});
                                // Every path except the delete-only one ends in this
                                // delete-and-reinsert. Columns whose entity field is null
                                // therefore fall back to table defaults instead of keeping their
                                // old values.
                                long insertResult = dm.insert("customer_note", null, values);
                                result = insertResult > 0 ? 1 : 0;
                            }
                        } else {
                            // delete and insert
                            dm.delete("customer_note", "uuid" + "=?", new String[]{entity.uuid});
                            long insertResult = dm.insert("customer_note", null, values);
                            result = insertResult > 0 ? 1 : 0;
                        }
                    } else {
                        // changeStatus is the same or not given
                        // only delete and insert
                        dm.delete("customer_note", "uuid" + "=?", new String[]{entity.uuid});
                        long insertResult = dm.insert("customer_note", null, values);
                        result = insertResult > 0 ? 1 : 0;
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            dm.close();
        } finally {
            if (cursor != null) cursor.close();
            if (dm != null)
                dm.close();
        }

        return result;
    }

    private Long getNotNullLong(Long from) {
        return from == null ? 0 : from;
    }

    /**
     * Returns one non-deleted note by uuid, or null.
     */
    public EntityCustomerNote getNoteByUuid(String uuid) {
        EntityCustomerNote result = null;
        try {
            dm.open();
            String sql = "select * from " + "customer_note" + " where " + "uuid" + "=" + sqlLiteral(uuid) + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            result = dm.sql2VO(sql, new EntityCustomerNote());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Non-deleted attachments of a customer, newest lastUpdateTime first; null on failure.
     */
    public List<EntityCustomerAttachment> getListOfAttachmentByCustomerUuid(String customerId) {
        List<EntityCustomerAttachment> result = null;
        try {
            dm.open();
            String query = "select * from " + "customer_attachment" + " where " + "customerUUId" + "=" + sqlLiteral(customerId) + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + " ORDER BY " + "lastUpdateTime" + " DESC";
            result = dm.sql2VOList(query, new EntityCustomerAttachment());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    public EntityCustomerAttachment getAttachmentByUuid(String uuid) {
        EntityCustomerAttachment result = null;
        try {
            dm.open();
            String sql = "select * from " + "customer_attachment" + " where " + "uuid" + "=" + sqlLiteral(uuid) + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            result = dm.sql2VO(sql, new EntityCustomerAttachment());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }


    /**
     * Soft-then-hard delete of one customer_attachment row; an attachment still in the add state
     * is removed outright.
     */
    public long pretendDeleteAnAttachment(String uuid) {

        long result = 0;
        try {
            dm.open();
            result += softDelete("customer_attachment", uuid);
            result += hardDelete("customer_attachment", uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }


    /**
     * Sets the entity's customerUUId, a random uuid when it has none, and the add status before
     * writing. These changes stay on the caller's object even if the insert fails. entity must not
     * be null, since it is used before the try. Returns the uuid only when the insert reports a
     * positive row id.
     */
    public String insertEntityCustomerAttachment(EntityCustomerAttachment entity, String customerUuid) {
        entity.customerUUId = customerUuid;
        if (TextUtils.isEmpty(entity.uuid)) {
            entity.uuid = UUID.randomUUID().toString();
        }
        entity.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
        long rawInertedId = -1;

        try {
            dm.open();
            rawInertedId = dm.insert("customer_attachment", null, entity);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return rawInertedId > 0 ? entity.uuid : null;
    }


    public long pretendDeleteAnAddress(String uuid) {
        long result = 0;
        try {
            dm.open();
            result += softDelete("customer_address", uuid);
            result += hardDelete("customer_address", uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * customer_address rows for the customer, with no ordering, returned as an empty list rather
     * than null when none match.
     */
    public List<ACustomerInfoItemContent> getCustomerInfoItemAddressContentByCustomerUuid(String customerUuid) {

        List<ACustomerInfoItemContent> result = new ArrayList<>();

        try {
            dm.open();
            List<ACustomerInfoItemContent> items = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            builder.append("select * from customer_address");
            builder.append(" where customerUUId=");
            builder.append(sqlLiteral(customerUuid));
            builder.append(" and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE);

            List<EntityCustomerAddress> rows = dm.sql2VOList(
                    builder.toString(), new EntityCustomerAddress());
            if (rows != null)
                items.addAll(rows);
            result = items;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return result;
    }

    /**
     * Returns the non-deleted customer with isTopDemo = 1, or null when there is none.
     */
    public Customer getDefaultDemonstrate() {
        Customer result = null;
        try {
            String query = "select * from " + "customer" + " where " + "isTopDemo" + " = 1 and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            dm.open();
            result = dm.sql2VO(query, new Customer());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * 如果找不到一个默认客户，设定一个
     * 默认规则：relationFlag为1的客户中namePrefix顺序最靠前的一个，一般应该是A
     *
     * @return demo customer
     */
    public Customer setADefaultCustomer() {

        // Picks the non-deleted relationFlag 1 customer with the smallest lowercase namePrefix and
        // flags it isTopDemo through updateWithChangeStatus. When that update reports no row, or
        // the query fails, null is returned.
        Customer result = null;

        List<Customer> resultList = null;

        try {
            dm.open();
            resultList = new ArrayList<>();
            String query;

            query = "select * from " + "customer" + " where " + "relationFlag" + "=" + 1
                    + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE
                    + " ORDER BY lower("
                    + "namePrefix" + ") asc" + " limit " + "1";

            resultList = dm.sql2VOList(query, new Customer());

            // A null list from sql2VOList throws here, and the catch then returns null.
            if (resultList.size() > 0) {
                result = resultList.get(0);

                if (result == null || TextUtils.isEmpty(result.getUuid())) {
                    return null;
                }

                ContentValues values = new ContentValues();
                values.put("isTopDemo", 1);
                if (dm.updateWithChangeStatus("customer", new String[]{"uuid"}, new String[]{result.getUuid()}, values) > 0) {
                    result.setIsTopDemo(1);
                } else {
                    result = null;
                }

            } else {
                // With no relationFlag 1 customer, a demo customer is built in memory only, with a
                // fixed name, sex 1 and a birthday for age 30. No insert happens in this method.
                result = new Customer();
                result.setUuid(UUID.randomUUID().toString());
                result.setIsRegular(1);
                result.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
                result.setIsDemo(0);
                result.setName("\u5e05\u54e5");
                result.setCareerCategory(1);
                result.setSex(1);
                result.setBirthday(DateUtil.getBirthdayByAge(30));
                result.setIsTopDemo(1);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            result = null;
        } finally {
            if (dm != null)
                dm.close();
        }

        return result;
    }

    /**
     * Reads DISPLAY_NAME and NAME_RAW_CONTACT_ID from the device Contacts provider, highest raw id
     * first, keeping at most numberLimit entries; 0 gives an empty list. Any failure, such as a
     * SecurityException without contacts permission, is logged and the entries read so far are
     * returned. The result is never null.
     */
    public List<ContactEntry> getListOfContact(int numberLimit) {
        ContentResolver cr;

        Uri cursorUri = Contacts.CONTENT_URI;
        cr = mContext.getContentResolver();
        List<ContactEntry> result = new ArrayList<>();
        Cursor pCursor = null;

        try {
            pCursor = cr.query(cursorUri, new String[]{
                            Contacts.DISPLAY_NAME,
                            Contacts.NAME_RAW_CONTACT_ID},
                    null, null, Contacts.NAME_RAW_CONTACT_ID + " desc"
            );

            if (pCursor == null)
                return result;
            int n = 0;
            // n < numberLimit is tested first, so the cursor is not advanced once the limit is
            // reached.
            while ((n < numberLimit) && pCursor.moveToNext()) {

                ContactEntry entry = new ContactEntry(pCursor.getString(0),
                        pCursor.getString(1), false);

                result.add(entry);

                n++;
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (pCursor != null)
                pCursor.close();
        }

        return result;
    }

    /**
     * A null or empty groupUuid returns null without opening dm.
     */
    public EntityCustomerGroups getGroupByGroupUuid(String groupUuid) {
        if (!TextUtils.isEmpty(groupUuid)) {
            try {
                String query = "select * from " + "customer_groups" + " where " + "uuid" + " =" + sqlLiteral(groupUuid) + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
                dm.open();
                return dm.sql2VO(query, new EntityCustomerGroups());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (dm != null)
                    dm.close();
            }
        }
        return null;
    }

    /**
     * Returns all non-deleted groups, or null when the query fails.
     */
    public ArrayList<EntityCustomerGroups> getAllGroups() {
        try {
            String query = "select * from " + "customer_groups" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            dm.open();
            return (ArrayList<EntityCustomerGroups>) dm.sql2VOList(query, new EntityCustomerGroups());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return null;
    }

    /**
     * The group row is deleted or marked first. Its customer_c_group links are then marked
     * deleted or, still in the add state, removed, matched by groupUuid.
     */
    public long pretendDeleteGroupByUuid(String groupUuid) {
        // Counts from all four steps are summed. hardDelete runs before softDelete here, the
        // reverse of the other pretend deletes, but the two clauses exclude each other, so the
        // order does not change which rows are affected.
        long result = 0;

        try {
            dm.open();
            result += hardDelete("customer_groups", groupUuid);
            result += softDelete("customer_groups", groupUuid);
            result += softDeleteWithExtraCondition("customer_c_group", "groupUuid", groupUuid);
            result += hardDeleteWithExtraCondition("customer_c_group", "groupUuid", groupUuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * Returns one non-deleted customer_c_group link for the customer, which carries the group
     * uuid; null when there is none or on failure.
     */
    public EntityCustomerCGroup getGroupUuidByCustomerUuid(String customerUuid) {
        try {
            String sql = "select * from " + "customer_c_group" + " where " + "customerUUId" + " =" + sqlLiteral(customerUuid) + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            dm.open();
            return dm.sql2VO(sql, new EntityCustomerCGroup());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return null;
    }


    /**
     * The name is bound as a parameter, and a null name binds as "null". Returns the first
     * matching uuid, or null.
     */
    public String getGroupUuidByName(String name) {
        String result = null;
        try {
            String sql = "select " + "customer_groups" + "." + "uuid" + " from " + "customer_groups" + " where " + "name" + "=?" + " and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            dm.open();
            Cursor cursor = dm.rawQuery(sql, new String[]{String.valueOf(name)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
            if (cursor != null) cursor.close();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
        return result;

    }


    /**
     * Seeds customer_groups from the customer_group_types string array only when no non-deleted
     * group exists, so repeat calls add nothing once any group is present. Seeded groups get
     * remark "1" and the default status.
     */
    public void initCustomerGroups() {

        try {
            String sql = "select count(*) from " + "customer_groups" + " where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
            dm.open();
            Cursor cursor = dm.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) == 0) {
                        String[] groupNames = mContext.getResources().getStringArray(R.array.customer_group_types);
                        for (String name : groupNames) {
                            EntityCustomerGroups entityCustomerGroups = new EntityCustomerGroups();
                            entityCustomerGroups.setUuid(UUID.randomUUID().toString());
                            entityCustomerGroups.setName(name);
                            entityCustomerGroups.setRemark("1");
                            entityCustomerGroups.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_DEFAULT);
                            dm.insert("customer_groups", null, entityCustomerGroups);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }
    }


    /**
     * Inserts a group in the add state under a fresh uuid and returns that uuid.
     */
    public String addANewGroup(String groupName) {
        String uuid = null;

        try {
            dm.open();
            EntityCustomerGroups entity = new EntityCustomerGroups();
            entity.setUuid((uuid = UUID.randomUUID().toString()));
            entity.setName(groupName);
            entity.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
            dm.insert("customer_groups", null, entity);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (dm != null)
                dm.close();
        }

        return uuid;
    }


    /**
     * Marks the row with this uuid as deleted unless its status is add. A row with NULL
     * ChangeStatus fails the <> test and is left unmarked. Like every delete helper below, it
     * expects dm to be open already.
     */
    public int softDelete(String tableName, String uuid) {
        return dm.updateColumnByWhereClause(tableName, "ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_DELETE, "uuid" + "=" + sqlLiteral(uuid) + " and " + "ChangeStatus" + "<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD);
    }

    /**
     * Removes the row when its status is add. For the customer table it first also removes the row
     * when identity is NULL or 0, whatever its status. Returns the total rows removed by both
     * deletes.
     */
    public int hardDelete(String tableName, String uuid) {
        int result = 0;
        if ("customer".equals(tableName)) {
            result += dm.delete(tableName, "uuid" + "=?" + " and (" + "identity is null or identity=0)" + ";", new String[]{uuid});
        }
        result += dm.delete(tableName, "uuid" + "=?" + " and " + "ChangeStatus" + "=" + DBConstant.COLUMN_CHANGE_STATUS_ADD, new String[]{uuid});
        return result;
    }

    /**
     * Column-based form of softDelete; columeName is concatenated unquoted.
     */
    public int softDelete(String tableName, String columeName, String value) {
        return dm.updateColumnByWhereClause(tableName, "ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_DELETE, columeName + "=" + sqlLiteral(value) + " and " + "ChangeStatus" + "<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD);
    }

    /**
     * Removes add-state rows whose columeName equals value. No identity rule applies, even for the
     * customer table.
     */
    public int hardDelete(String tableName, String columeName, String value) {
        return dm.delete(tableName, columeName + "=?" + " and " + "ChangeStatus" + "=" + DBConstant.COLUMN_CHANGE_STATUS_ADD, new String[]{String.valueOf(value)});
    }

    /**
     * Runs the caller's whereClause verbatim with no bound arguments, so any value in it must
     * already be quoted, as removeIgnoredCustomerFromContact does with sqlLiteral.
     */
    public int hardDeleteWithWhereClause(String tableName, String whereClause) {
        return dm.delete(tableName, whereClause, null);
    }

    /**
     * Builds the same clause as the three-argument softDelete.
     */
    public int softDeleteWithExtraCondition(String tableName, String columeName, String value) {
        return dm.updateColumnByWhereClause(tableName, "ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_DELETE, columeName + "=" + sqlLiteral(value) + " and " + "ChangeStatus" + "<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD);
    }

    /**
     * Builds the same clause as the three-argument hardDelete.
     */
    public int hardDeleteWithExtraCondition(String tableName, String columeName, String value) {
        return dm.delete(tableName, columeName + "=?" + " and " + "ChangeStatus" + "=" + DBConstant.COLUMN_CHANGE_STATUS_ADD, new String[]{String.valueOf(value)});
    }

    /**
     * Turns any value into a quoted SQL string literal with inner quotes doubled: it's becomes
     * 'it''s'. Because of String.valueOf, null becomes the text 'null'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private String getNotNullString(String from) {
        return from == null ? "" : from;
    }

}
