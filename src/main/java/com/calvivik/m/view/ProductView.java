package com.calvivik.m.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.wiki.KeywordView;

import java.util.List;

/**
 * A row holding a group of keywords (args[0], a List of Brand); a tapped keyword reports its
 * R.id.text view with its Brand.
 */
public class ProductView extends BaseListItemView {
    private final LinearLayout keywords;

    public ProductView(Context context) {
        super(context, null, 0);
        keywords = new LinearLayout(context);
        keywords.setOrientation(LinearLayout.VERTICAL);
        addView(keywords);
    }

    @Override
    public void update(Object... args) {
        keywords.removeAllViews();
        for (Brand brand : (List<Brand>) args[0]) {
            KeywordView keyword = new KeywordView(getContext());
            keyword.setOnClickViewListener(mOnclickListner);
            keyword.update(brand);
            keywords.addView(keyword);
        }
    }
}
