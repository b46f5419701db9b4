/*
 * Shows the floating-button menu as an action sheet built from the items' texts, with the given
 * title; a tapped row reaches the listener as which + 1, so the first row reports 1, and the
 * sheet's cancel reaches onCancel.
 */
package com.calvivik.m.customer.fab.menu;

import android.app.Activity;
import android.view.View;

import com.calvivik.m.customer.fab.model.FabMenuModel.FabMenuItem;
import com.calvivik.m.customer.fab.model.FabMenuModel.FabMenuListener;
import com.calvivik.m.widget.ActionSheetDialog;

import java.util.ArrayList;

/**
 * The floating button's menu: the items in a sheet; a tap reports the item (from 1), 取消 cancels.
 */
public class CustomerFabMenu {

    public static void show(Activity activity, View anchor, ArrayList<FabMenuItem> items, String title,
                            boolean cancelable, FabMenuListener listener) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
        }
        // Sheet rows are counted from 0; adding 1 matches the FabMenuListener count, which starts
        // at 1.
        new ActionSheetDialog.ActionSheetBuilder(activity)
                .setTitle(title)
                .setItems(texts)
                .setOnItemClickListener(which -> listener.onItemClick(which + 1))
                .setCancelListener(v -> listener.onCancel())
                .setCancelable(cancelable)
                .build().show();
    }
}
