/*
 * Row that shows a brand's short name and passes taps on that text, together with the brand, to
 * the click listener.
 */
package com.calvivik.m.wiki;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.bean.Brand;

public class KeywordView extends BaseListItemView {
    TextView keywordText;
    Brand brand;

    public KeywordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordView(Context context) {
        this(context, null);
    }

    public KeywordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.product_selection_item_4_keyword, this);
        keywordText = (TextView) findViewById(R.id.text);
    }

    @Override
    public void update(Object... objects) {
        // The click lambda reads this field when the tap happens, so the tap reports the brand
        // from the most recent update.
        brand = (Brand) objects[0];

        keywordText.setText(brand.getBrandShortName());
        // The tapped view, with id R.id.text, goes along with the brand so the owner can tell this
        // row's clicks apart.
        keywordText.setOnClickListener(view -> {
            if (mOnclickListner != null) {
                mOnclickListner.onClickView(view, brand);
            }
        });
    }
}
