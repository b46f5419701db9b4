/*
 * Checkable brand row in the brand filter list. update shows the brand's short name. It then reads
 * a TempDividerBrand to set the checkmark, the divider and the open-insurance marker. ButterKnife
 * sends taps on item_root to onViewClicked. That marks the row checked and posts either
 * BrandSelectedEvent and finishes the activity, or BrandFilterEvent, depending on finishOnSelect.
 */
package com.calvivik.m.wiki;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.data.bean.TempDividerBrand;
import com.calvivik.m.proposal_v2.event.BrandFilterEvent;
import com.calvivik.m.wiki.event.BrandSelectedEvent;

import org.greenrobot.eventbus.EventBus;

public class SectionProductFilterBrand extends BaseListItemView {

    @BindView(R.id.brand_name)
    TextView brandName;
    @BindView(R.id.iv_cb)
    ImageView ivCb;
    @BindView(R.id.item_root)
    RelativeLayout itemRoot;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.open_insurance)
    View openInsurance;
    /**
     * Set by update only when a selected brand is supplied, and set to true by a click; while it
     * is true, clicks do nothing.
     */
    private boolean isChecked;
    Brand brand;
    /**
     * SpecProductFilterView sets this to true when its from value is 2.
     */
    public boolean finishOnSelect = false;

    public SectionProductFilterBrand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionProductFilterBrand(Context context) {
        this(context, null);
    }

    public SectionProductFilterBrand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.product_selection_item_4_brand, this);
        ButterKnife.bind(this);
    }

    @Override
    public void update(Object... args) {
        brand = (Brand) args[0];
        brandName.setText(brand.getBrandShortName());
        // If args[1] is missing, null or of another type, the catch hides the checkmark. The
        // divider and insurance marker then keep whatever state they had before.
        try {

            TempDividerBrand tempDividerBrand = (TempDividerBrand) args[1];
            Brand selectedBrand = tempDividerBrand.getSelectedBrand();
            if (selectedBrand != null) {
                // Checked when the ids match; for example, a selected brand with id 100000 checks
                // the 推荐产品 row.
                isChecked = selectedBrand.getBrandId() == brand.getBrandId();
                ivCb.setVisibility(isChecked ? VISIBLE : GONE);
            }
            divider.setVisibility(tempDividerBrand.isShowDivider() ? VISIBLE : GONE);
            // The marker shows only when getIsOpenInsurance returns 1.
            openInsurance.setVisibility(brand.getIsOpenInsurance() == 1 ? VISIBLE : GONE);
        } catch (Exception e) {
            ivCb.setVisibility(GONE);

        }


    }

    @OnClick(R.id.item_root)
    public void onViewClicked() {
        // Tapping an already checked row does nothing. Checking this row does not uncheck any
        // other row here.
        if (!isChecked) {
            isChecked = true;
            ivCb.setVisibility(isChecked ? VISIBLE : GONE);

            // With finishOnSelect the choice is posted as BrandSelectedEvent and the hosting
            // activity is finished; this requires getContext to be an AppCompatActivity.
            if (finishOnSelect) {
                EventBus.getDefault().post(new BrandSelectedEvent(brand));
                ((AppCompatActivity) getContext()).finish();
            } else {
                EventBus.getDefault().post(new BrandFilterEvent(brand));
            }

        }
    }
}
