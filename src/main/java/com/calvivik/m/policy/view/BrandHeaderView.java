/*
 * Draws a brand header from the BrandProductTitle in args[0]. When 查看全部 is tapped, it reopens
 * ActChoosePolicy in its all-products mode with that brand's list and name.
 */
package com.calvivik.m.policy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.policy.ActChoosePolicy;
import com.calvivik.m.policy.bean.BrandProductTitle;

import java.util.ArrayList;

/**
 * A brand's header in the brand product list: its name and product count; 查看全部 opens all its
 * products when the list shows only some of them.
 */
public class BrandHeaderView extends BaseListItemView {
    private final TextView nameView;
    private final TextView moreView;

    public BrandHeaderView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.view_brand_header, this);
        nameView = findViewById(R.id.tv_name);
        moreView = findViewById(R.id.tv_more);
    }

    @Override
    public void update(Object... args) {
        BrandProductTitle title = (BrandProductTitle) args[0];
        // For example, brand A with a count of 12 reads "A（12款）".
        nameView.setText(title.getBrandName() + "（" + title.getProductCount() + "款）");
        // The link shows only for more than two products: three shows it, while two, or a null
        // list, hides it.
        moreView.setVisibility(title.getProductItems() != null && title.getProductItems().size() > 2 ? VISIBLE : GONE);
        moreView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ActChoosePolicy.class);
            intent.putExtra("title", title.getBrandName());
            // The list is copied into an ArrayList, which is Serializable, so it can travel as the
            // "data" extra that ActChoosePolicy reads back.
            intent.putExtra("data", new ArrayList<>(title.getProductItems()));
            // Passes on the current activity's customerUuid extra. getContext() must be an
            // Activity, or the cast fails.
            intent.putExtra("customerUuid", ((Activity) getContext()).getIntent().getStringExtra("customerUuid"));
            getContext().startActivity(intent);
        });
    }
}
