/*
 * Chooses between two screens in onCreate, depending on whether the intent carries a "data" list.
 * With the list, it shows only those products under the passed title. Without it, FilterPresenter
 * is given FilterBar as its list view, so the filter definitions arrive in FilterBar.updateData.
 * Each tapped option adds its key and value to the bar's query, and a copy of that query goes to
 * the brand list's update. The brand list first gets an empty query.
 */
package com.calvivik.m.policy;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.data.rxModel.apibean.FilterDataBean;
import com.calvivik.m.policy.list.FilterPresenter;
import com.calvivik.m.policy.view.BrandsProductListAllView;
import com.calvivik.m.policy.view.BrandsProductListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The product chooser (产品): the company's brands with their first products, narrowed by the
 * product filters; with extra "data" (a brand's products) and "title", all products of that brand.
 * Choosing a product starts making a proposal for it.
 */
public class ActChoosePolicy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Serializable extra is cast to a raw List. When it is present, the screen shows just
        // these products and skips the filter layout.
        List products = (List) getIntent().getSerializableExtra("data");
        if (products != null) {
            setTitle(getIntent().getStringExtra("title"));
            BrandsProductListAllView all = new BrandsProductListAllView(this);
            setContentView(all);
            all.update(products);
            // Returning here keeps the filter layout from replacing the all-products view.
            return;
        }
        setTitle("产品");
        setContentView(R.layout.act_choose_policy);
        BrandsProductListView brands = findViewById(R.id.brand_products);
        FilterBar filters = new FilterBar(this, brands);
        ((LinearLayout) findViewById(R.id.product_filters)).addView(filters);
        // FilterBar is this presenter's view, and loadNew starts the first filter load.
        new FilterPresenter(this, filters).loadNew();
        // Before any option is picked, the brand list's first update gets an empty query.
        brands.update(new HashMap<String, String>());
    }

    /** The product filters: each one's name and options; an option narrows the brand list. */
    static class FilterBar extends LinearLayout implements ListContract.ListContractView {
        private final BrandsProductListView brands;
        /**
         * Collects the filter picks, one value per key. A second option with the same key replaces
         * the first, and nothing here ever removes a key.
         */
        private final Map<String, String> query = new HashMap<>();

        FilterBar(Context context, BrandsProductListView brands) {
            super(context);
            this.brands = brands;
        }

        @Override
        public void updateData(List<ListItem> items) {
            // Rebuilt from scratch on each delivery, so labels from an earlier call do not pile
            // up.
            removeAllViews();
            for (ListItem item : items) {
                // A row with viewType 1 carries a FilterDataBean whose name becomes a heading
                // ending in a full-width colon. Every other row is cast to a list of
                // FilterDataBean.Item options.
                if (item.viewType == 1) {
                    addView(label(((FilterDataBean) item.data).getName() + "：", R.color.txt_color_333333));
                    continue;
                }
                for (FilterDataBean.Item option : (List<FilterDataBean.Item>) item.data) {
                    TextView view = label(option.getName(), R.color.colorPrimary);
                    view.setOnClickListener(v -> {
                        query.put(option.getKey(), option.getValue());
                        // A copy is passed, so later picks do not change a map already handed
                        // over. For example, picking key a and then key b sends {a} and then {a,
                        // b}.
                        brands.update(new HashMap<>(query));
                    });
                    addView(view);
                }
            }
        }

        private TextView label(String text, int color) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextColor(getResources().getColor(color));
            // setPadding takes pixels, so every side gets 16 px whatever the screen density.
            view.setPadding(16, 16, 16, 16);
            return view;
        }

        /**
         * The bar uses only updateData, so the remaining ListContractView callbacks are left
         * empty.
         */
        @Override
        public void updateDataAdd(List<ListItem> items) {
        }

        @Override
        public void errorData() {
        }

        @Override
        public void setFootStatus(int status, boolean show) {
        }

        @Override
        public void showProgress(boolean show) {
        }

        @Override
        public void updateCount(Object paging) {
        }

        @Override
        public void update(Object... args) {
        }
    }
}
