package com.calvivik.m.customer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.helper.CustomerNavigator;
import com.calvivik.m.customer.model.CustomerModelNew;

/**
 * A customer row: name and tag; in the customer list also its section letter and a check box.
 */
public class CustomerItemView extends LinearLayout {
    private final TextView sectionView;
    private final CheckBox chooseView;
    private final TextView nameView;
    private final TextView tagView;

    public CustomerItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_customer, this, true);
        sectionView = findViewById(R.id.tv_section);
        chooseView = findViewById(R.id.cb_choose);
        nameView = findViewById(R.id.tv_name);
        tagView = findViewById(R.id.tv_tag);
    }

    public void setCustomer(CustomerModelNew customer) {
        nameView.setText(customer.name);
        tagView.setText(customer.tag);
        tagView.setVisibility(customer.tag == null || customer.tag.isEmpty() ? GONE : VISIBLE);
        // Opens the customer's page; lists that pick or choose rows set their own tap.
        getRowView().setOnClickListener(v -> CustomerNavigator.toCustomerAll(getContext(), customer));
    }

    /** The section letter above the row, or none. */
    public void setSection(String letter) {
        sectionView.setText(letter);
        sectionView.setVisibility(letter == null ? GONE : VISIBLE);
    }

    /** The check box, shown in multi-choose mode. */
    public void setChoice(boolean shown, boolean chosen) {
        chooseView.setVisibility(shown ? VISIBLE : GONE);
        chooseView.setChecked(chosen);
    }

    /** The part of the row that is tapped. */
    public View getRowView() {
        return findViewById(R.id.row);
    }
}
