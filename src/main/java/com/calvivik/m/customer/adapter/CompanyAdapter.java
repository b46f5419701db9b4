package com.calvivik.m.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.entity.CompanyBean;

import java.util.List;

/** The brands to choose from; the chosen one is marked. */
public class CompanyAdapter extends BaseAdapter {
    private final Context context;
    private final List<CompanyBean> companies;
    private int selected = -1;

    public CompanyAdapter(Context context, List<CompanyBean> companies) {
        this.context = context;
        this.companies = companies;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        for (int i = 0; i < companies.size(); i++) {
            if (id.equals(companies.get(i).companyId)) {
                setSelectedPosition(i);
            }
        }
    }

    /** The chosen brand, or null. */
    public CompanyBean getSelectedCompany() {
        return selected < 0 ? null : companies.get(selected);
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public CompanyBean getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false));
        view.setText(getItem(position).companyName);
        view.setSelected(position == selected);
        return view;
    }
}
