package com.calvivik.m.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvivik.m.AppContext;
import com.calvivik.m.cloud.bean.MyBusinessInfLocal;
import com.calvivik.m.cloud.downloader.domain.DownloadInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The course cache's store (SQLite): each download's state, and the course record behind it under
 * the same id.
 */
public class DBController extends SQLiteOpenHelper {
    private static final String DOWNLOADS = "download_info";
    private static final String COURSES = "my_business_info";
    private static DBController instance;

    private final Context context;

    private DBController(Context context) {
        super(context, "course_cache.db", null, 1);
        this.context = context;
    }

    /** The store of the running application. */
    public static synchronized DBController getInstance() {
        Context context = AppContext.getContext();
        if (instance == null || instance.context != context) {
            instance = new DBController(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DOWNLOADS + " (_id INTEGER PRIMARY KEY, sourceId INTEGER, url TEXT, path TEXT,"
                + " status INTEGER, size INTEGER, progress INTEGER, createAt INTEGER)");
        db.execSQL("CREATE TABLE " + COURSES + " (_id INTEGER PRIMARY KEY, name TEXT, icon TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createOrUpdateMyDownloadInfo(MyBusinessInfLocal info) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("_id", info.id);
        values.put("name", info.name);
        values.put("icon", info.icon);
        values.put("url", info.url);
        try {
            getWritableDatabase().insertWithOnConflict(COURSES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    public synchronized void createOrUpdateDownloadInfo(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("sourceId", info.getSourceId());
        values.put("url", info.getUrl());
        values.put("path", info.getPath());
        values.put("status", info.getStatus());
        values.put("size", info.getSize());
        values.put("progress", info.getProgress());
        values.put("createAt", info.getCreateAt());
        getWritableDatabase().insertWithOnConflict(DOWNLOADS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes a download and its course record. */
    public synchronized void delete(DownloadInfo info) {
        String[] id = {String.valueOf(info.getId())};
        getWritableDatabase().delete(DOWNLOADS, "_id = ?", id);
        getWritableDatabase().delete(COURSES, "_id = ?", id);
    }

    public List<DownloadInfo> findAllDownloaded() {
        return find("status = ?", String.valueOf(DownloadInfo.STATUS_COMPLETED));
    }

    public List<DownloadInfo> findAllDownloading() {
        return find("status <> ?", String.valueOf(DownloadInfo.STATUS_COMPLETED));
    }

    public DownloadInfo findDownloadedInfoById(int id) {
        List<DownloadInfo> found = find("_id = ?", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    public DownloadInfo findDownloadedInfoBySourceId(int sourceId) {
        List<DownloadInfo> found = find("sourceId = ?", String.valueOf(sourceId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Rows in the order they were queued. */
    private List<DownloadInfo> find(String where, String arg) {
        List<DownloadInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(DOWNLOADS, null, where, new String[]{arg}, null, null, "createAt, _id")) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo.Builder()
                        .setId(c.getInt(c.getColumnIndexOrThrow("_id")))
                        .setSourceId(c.getInt(c.getColumnIndexOrThrow("sourceId")))
                        .setUrl(c.getString(c.getColumnIndexOrThrow("url")))
                        .setPath(c.getString(c.getColumnIndexOrThrow("path"))).build();
                info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                info.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                info.setProgress(c.getLong(c.getColumnIndexOrThrow("progress")));
                info.setCreateAt(c.getLong(c.getColumnIndexOrThrow("createAt")));
                list.add(info);
            }
        }
        return list;
    }
}
