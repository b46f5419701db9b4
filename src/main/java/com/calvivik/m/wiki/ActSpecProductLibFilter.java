package com.calvivik.m.wiki;

import android.os.Bundle;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.data.bean.Brand;

/**
 * The product library's brand filter. Its one caller, the home page's brand label (source 2), may
 * pass the brand shown now as "currentBrand".
 */
public class ActSpecProductLibFilter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_spec_product_lib_filter);
        Brand current = (Brand) getIntent().getSerializableExtra("currentBrand");
        ((SpecProductFilterView) findViewById(R.id.filter_list)).update(current, 2);
    }
}
