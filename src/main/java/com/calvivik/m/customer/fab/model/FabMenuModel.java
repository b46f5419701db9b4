package com.calvivik.m.customer.fab.model;

/**
 * The floating button's menu: its items and the listener told which one was tapped.
 */
public class FabMenuModel {

    public static class FabMenuItem {
        public final String text;
        public final int icon;

        public FabMenuItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    public interface FabMenuListener {
        void onCancel();

        /** The tapped item, counted from 1. */
        void onItemClick(int index);
    }
}
