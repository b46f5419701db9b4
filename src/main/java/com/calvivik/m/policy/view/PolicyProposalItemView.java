/*
 * Draws one proposal row: name, creation time, coverage, premium and thumbnail, all read from a
 * PolicyProposalItem. update receives the item and the applicant name. onClick passes the clicked
 * view and both values to the listener set on BaseListItemView. Both the import text and the
 * content area send clicks, and the listener tells them apart by view id.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.data.rxModel.apibean.PolicyProposalItem;
import com.calvivik.m.utils.DateUtil;
import com.calvivik.m.utils.MoneyFormat;
import com.calvivik.m.utils.image.ImageLoader;
import com.calvivik.m.utils.image.ImageRequest;

public class PolicyProposalItemView extends BaseListItemView implements View.OnClickListener{

    @BindView(R.id.tv_import)
    TextView tv_import;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_coverage)
    TextView tv_coverage;
    @BindView(R.id.tv_premium)
    TextView tv_premium;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * Kept from the last update so that onClick can report them. Both are null until update runs.
     */
    PolicyProposalItem proposalItem;
    String applicantName;

    private Context mContext;

    public PolicyProposalItemView(Context context) {
        this(context, null);
    }

    public PolicyProposalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyProposalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Inflates the layout into this view and then binds it; the listener calls below need the
        // fields that ButterKnife.bind fills in.
        inflate(mContext, R.layout.view_policy_proposal_item, this);
        ButterKnife.bind(this);
        tv_import.setOnClickListener(this);
        ll_content.setOnClickListener(this);
    }

    @Override
    public void update(Object... params) {

        // Any parse or null failure is logged and the remaining fields stay blank, so a reused row
        // shows nothing of the previous item.
        try {
            proposalItem = (PolicyProposalItem) params[0];
            applicantName = (String) params[1];
            tv_date.setText("");
            tv_coverage.setText("");
            tv_premium.setText("");
            Glide.clear(iv_image);

            tv_name.setText(proposalItem.name);
            // createTime is parsed by DateUtil and shown with the pattern yyyy-MM-dd HH:mm.
            tv_date.setText(DateUtil.formatDate(DateUtil.parse(proposalItem.createTime), "yyyy-MM-dd HH:mm"));
            // coverage must be a numeric string. Otherwise Double.valueOf throws, and the catch
            // leaves the premium and thumbnail blank.
            tv_coverage.setText("保额" + MoneyFormat.format(Double.valueOf(proposalItem.coverage)) + "元");
            // Removes this suffix character so that Double.valueOf can parse the premium, so
            // "1200元" becomes "1200". The stripped value is written back to the bean, so a later
            // update with the same item skips this step.
            if (proposalItem.premium.contains("元")){
                proposalItem.premium = proposalItem.premium.replace("元","");
            }
            tv_premium.setText("保费" + MoneyFormat.format(Double.valueOf(proposalItem.premium)) + "元");


            // The thumbnail loads last, so any failure above leaves the image cleared.
            ImageLoader.getInstance().display(getContext(), new ImageRequest.Builder().url(proposalItem.thumbnail).into(iv_image).build());
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onClick(View v) {
        // Reports the stored item and applicant name, so a tap before the first update sends
        // nulls.
        if (mOnclickListner != null) mOnclickListner.onClickView(v, proposalItem, applicantName);

    }
}
