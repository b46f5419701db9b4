package com.calvivik.m.msgnote.bean;

/**
 * A message category with the agent's unread count in it.
 */
public class MsgTypeBean {
    private int type;
    private String name;
    private int unreadCount;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
