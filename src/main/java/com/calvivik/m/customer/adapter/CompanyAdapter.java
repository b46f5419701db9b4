/*
 * Lists brands for a single choice, keying each by its company id and showing its company name;
 * getSelectedCompany makes the package-private choice public and returns null when none is chosen.
 */
package com.calvivik.m.customer.adapter;

import android.content.Context;

import com.calvivik.m.customer.entity.CompanyBean;

import java.util.List;

/** The brands to choose from. */
public class CompanyAdapter extends ChoiceAdapter<CompanyBean> {

    public CompanyAdapter(Context context, List<CompanyBean> companies) {
        super(context, companies);
    }

    @Override
    String idOf(CompanyBean item) {
        return item.companyId;
    }

    @Override
    String nameOf(CompanyBean item) {
        return item.companyName;
    }

    /** The chosen brand, or null. */
    public CompanyBean getSelectedCompany() {
        return getSelected();
    }
}
