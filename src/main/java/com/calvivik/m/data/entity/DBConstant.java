package com.calvivik.m.data.entity;

/**
 * ChangeStatus values of the local customer tables: 0 synced (the column's default), 1 added
 * here and not yet synced, 3 deleted.
 */
public class DBConstant {
    public static final int COLUMN_CHANGE_STATUS_DEFAULT = 0;
    public static final int COLUMN_CHANGE_STATUS_ADD = 1;
    public static final int COLUMN_CHANGE_STATUS_DELETE = 3;
    public static final String COLUMN_CHANGE_STATUS_NOT_DELETE = "ChangeStatus<>" + COLUMN_CHANGE_STATUS_DELETE;
}
