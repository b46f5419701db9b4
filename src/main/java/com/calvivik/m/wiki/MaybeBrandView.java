/*
 * Suggestion row that shows a brand's short name and the product name from getName. A tap on the
 * content area passes the view and the brand to the click listener, and SearchListView uses this
 * to open that brand's product.
 */
package com.calvivik.m.wiki;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.bean.Brand;

public class MaybeBrandView extends BaseListItemView {
    TextView brandName;
    TextView productNameView;
    Brand brand;
    View contentView;

    public MaybeBrandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaybeBrandView(Context context) {
        this(context, null);
    }

    public MaybeBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.product_search_maybe_brand, this);
        productNameView = (TextView) this.findViewById(R.id.product_name);
        brandName = (TextView) this.findViewById(R.id.brand_name);
        contentView = this.findViewById(R.id.content);
    }

    @Override
    public void update(Object... objects) {
        // The click lambda reads this field at tap time, so it always refers to the last brand
        // bound.
        brand = (Brand) objects[0];

        brandName.setText(brand.getBrandShortName());
        // Only the view with id content takes clicks; SearchListView maps R.id.content to
        // openProduct with getProductId.
        contentView.setOnClickListener(view -> {
            if (mOnclickListner != null) {
                mOnclickListner.onClickView(view, brand);
            }
        });
        productNameView.setText(brand.getName());
    }
}
