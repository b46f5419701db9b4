/*
 * Card that shows the chosen brand's short name and, when tapped, opens either a brand filter
 * screen or a product search screen. Its two text views are bound by ButterKnife right after the
 * layout is inflated; update stores the brand, which the label click later passes on.
 */
package com.calvivik.m.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.wiki.ActSpecProductLibFilter;
import com.calvivik.m.wiki.ActSpecProductLibSearch;

public class HomeProposalContainer extends HomeCardView {

    /**
     * Bound fields are package-private so the binder in this package can assign them.
     */
    @BindView(R.id.search_label)
    TextView searchLabel;
    @BindView(R.id.search_view)
    TextView searchView;

    private Brand brand;

    public HomeProposalContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeProposalContainer(Context context) {
        this(context, null);
    }

    public HomeProposalContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_opportunity_mission, this);
        // Binding has to follow inflate, since the lookups need the inflated children.
        ButterKnife.bind(this);
    }

    /**
     * args[0] must be a non-null Brand; it is kept for onViewClicked as well as shown.
     */
    public void update(Object... args) {
        brand = (Brand) args[0];
        searchLabel.setText(brand.getBrandShortName());
    }

    @OnClick({R.id.search_label, R.id.search_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_label:
                Intent intent = new Intent(getContext(), ActSpecProductLibFilter.class);
                // Before any update the filter screen opens without a current brand.
                if(brand != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("currentBrand",brand);
                    intent.putExtras(bundle);
                }
                getContext().startActivity(intent);
                break;
            case R.id.search_view:
                Intent searchIntent = new Intent(getContext(), ActSpecProductLibSearch.class);
                searchIntent.putExtra("Flag", 99);
                getContext().startActivity(searchIntent);
                break;
        }
    }
}
