package com.calvivik.m.customer.adapter;

import android.content.Context;

import com.calvivik.m.customer.entity.RiskBean;

import java.util.List;

/** The main risks to choose from. */
public class RiskAdapter extends ChoiceAdapter<RiskBean> {

    public RiskAdapter(Context context, List<RiskBean> risks) {
        super(context, risks);
    }

    @Override
    String idOf(RiskBean item) {
        return item.riskId;
    }

    @Override
    String nameOf(RiskBean item) {
        return item.riskName;
    }

    /** The chosen main risk, or null. */
    public RiskBean getSelectedRisk() {
        return getSelected();
    }
}
