/*
 * Finds and reads the rows of a list screen for view tests. recycler walks the view tree
 * depth-first to the first RecyclerView, rows forces a measure and layout on it so its row views
 * exist, and texts flattens a view's visible text into one string with a '|' after each piece.
 * Tests compare texts(rows(view).get(i)) with literals such as "name|size|".
 */
package com.calvivik.m;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a list view shows, as a person sees it. */
public class Lists {

    /** The RecyclerView inside a list view. */
    public static RecyclerView recycler(View list) {
        // A view that is itself a RecyclerView is returned as is, so callers may pass either the
        // recycler or any view that holds it.
        if (list instanceof RecyclerView) {
            return (RecyclerView) list;
        }
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                // Children are searched in index order, depth-first, and the first match wins;
                // null comes back when the tree holds no RecyclerView.
                RecyclerView found = recycler(((ViewGroup) list).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's laid-out rows (the footer included). */
    public static List<View> rows(View list) {
        RecyclerView recycler = recycler(list);
        // The list must contain a RecyclerView, since the result of recycler is used without a
        // check. Rows are laid out into a fixed 480 x 20000 px area, so only rows that fit in that
        // height are returned.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    /** The texts of a row, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each visible TextView adds its text and a '|', even when the text is empty, so a
        // CheckBox (a TextView) adds a lone "|". GONE or INVISIBLE views add nothing, and neither
        // does anything inside a hidden group.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
