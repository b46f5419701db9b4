/*
 * Binds a NewProductInfo into an inflated product row and, on each update, replaces the row's
 * click listener so that a tap acts on the product just shown. The from value, fixed at
 * construction, picks the tap action; update reads the product from args[0] and the recommended
 * flag from args[3].
 */
package com.calvivik.m.wiki.view;

import android.content.Context;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.entity.NewProductInfo;
import com.calvivik.m.proposal_v2.mvp.presenter.MainItemViewPresenter;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;

/**
 * A product row: name, brand, feature, and 推荐 on a recommended product. A tap starts a proposal
 * for it from the home page (from 2) or opens it from the product library (from 4).
 */
public class ProductItemView extends BaseListItemView {
    private final int from;
    private int viewType;
    private final TextView nameView;
    private final TextView brandView;
    private final TextView featureView;
    private final TextView recommendView;

    public ProductItemView(Context context, int from) {
        super(context, null, 0);
        this.from = from;
        inflate(context, R.layout.item_product, this);
        nameView = findViewById(R.id.product_name);
        brandView = findViewById(R.id.product_brand);
        featureView = findViewById(R.id.product_feature);
        recommendView = findViewById(R.id.product_recommend);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void update(Object... args) {
        NewProductInfo product = (NewProductInfo) args[0];
        nameView.setText(product.productName);
        brandView.setText(product.brandShortName);
        featureView.setText(product.feature);
        // args[3] must be a Boolean; null or any other type throws when cast or unboxed.
        recommendView.setVisibility((boolean) args[3] ? VISIBLE : GONE);
        // Set anew on every update so the lambda captures the current product, and a recycled row
        // never acts on its previous one.
        setOnClickListener(v -> {
            // Any from value other than 2 or 4 leaves the tap without effect.
            if (from == 2) {
                ProposalUtils.startMakingProposalFromDynamic(getContext(), product.productId);
            } else if (from == 4) {
                new MainItemViewPresenter(getContext()).onItemClick(product.productId, product.productName);
            }
        });
    }
}
