/*
 * Backs a single-choice list: subclasses say how to read an item's id and name, and each row is a
 * text view marked activated when it is the chosen one. The choice is held as an index, with -1
 * meaning none, so getSelected returns null until a position or a matching id is set. Every change
 * of choice redraws the list.
 */
package com.calvivik.m.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

import java.util.List;

/** Items to choose one of, each shown by its name; the chosen one is marked. */
public abstract class ChoiceAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private int selected = -1;

    ChoiceAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String idOf(T item);

    abstract String nameOf(T item);

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /**
     * Scans all items and selects each match in turn, so with duplicate ids the last one wins; an
     * id with no match leaves the choice unchanged.
     */
    public void setSelectedId(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(idOf(items.get(i)))) {
                setSelectedPosition(i);
            }
        }
    }

    /** The chosen item, or null. */
    T getSelected() {
        return selected < 0 ? null : items.get(selected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false));
        view.setText(nameOf(getItem(position)));
        view.setActivated(position == selected);
        return view;
    }
}
