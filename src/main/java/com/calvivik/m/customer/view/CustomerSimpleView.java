/*
 * Shows a CustomerSimple's name and tag in the item_customer layout. When the row is tapped, it
 * turns that customer into a CustomerModelNew by passing a one-element list through
 * CustomerAttaConverter, and opens it through CustomerNavigator.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.customer.entity.CustomerSimple;
import com.calvivik.m.customer.helper.CustomerNavigator;
import com.calvivik.m.customer.util.CustomerAttaConverter;

import java.util.Collections;

/**
 * A row of a customer list view: the customer's name and tag; a tap opens the customer's page.
 */
public class CustomerSimpleView extends BaseListItemView {
    private final TextView nameView;
    private final TextView tagView;
    /** The screen the list is shown on. */
    private int from;
    private CustomerSimple customer;

    public CustomerSimpleView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.item_customer, this, true);
        nameView = findViewById(R.id.tv_name);
        tagView = findViewById(R.id.tv_tag);
        // The listener reads the customer field at tap time, so it follows whatever update bound
        // last; update must run before the first tap.
        setOnClickListener(v -> CustomerNavigator.toCustomerAll(getContext(),
                CustomerAttaConverter.toCustomerModelList(Collections.singletonList(customer)).get(0)));
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public void update(Object... args) {
        customer = (CustomerSimple) args[0];
        nameView.setText(customer.name);
        tagView.setText(customer.tag);
        // A null or empty tag hides the tag view entirely (GONE, so it takes no space) rather than
        // showing blank text.
        tagView.setVisibility(customer.tag == null || customer.tag.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
