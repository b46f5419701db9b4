package com.calvivik.m.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.entity.RiskBean;

import java.util.List;

/** The main risks to choose from; the chosen one is marked. */
public class RiskAdapter extends BaseAdapter {
    private final Context context;
    private final List<RiskBean> risks;
    private int selected = -1;

    public RiskAdapter(Context context, List<RiskBean> risks) {
        this.context = context;
        this.risks = risks;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        for (int i = 0; i < risks.size(); i++) {
            if (id.equals(risks.get(i).riskId)) {
                setSelectedPosition(i);
            }
        }
    }

    /** The chosen main risk, or null. */
    public RiskBean getSelectedRisk() {
        return selected < 0 ? null : risks.get(selected);
    }

    @Override
    public int getCount() {
        return risks.size();
    }

    @Override
    public RiskBean getItem(int position) {
        return risks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false));
        view.setText(getItem(position).riskName);
        view.setSelected(position == selected);
        return view;
    }
}
