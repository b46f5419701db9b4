/*
 * Fills the customer page header from a CustomerDetail: name, tag, avatar and a call button. The
 * tag and call button are hidden when their values are empty. A default avatar chosen by sex is
 * shown first, and a portrait path, when present, is loaded over it with Glide.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.utils.PreferenceUtils;
import com.calvivik.m.customer.entity.CustomerDetail;

/**
 * The customer page's header: avatar, name and tag.
 */
public class CustomerAllHeaderView extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView tagView;
    private final ImageView callView;

    public CustomerAllHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_customer_all_header, this, true);
        avatarView = findViewById(R.id.iv_customer_avatar);
        nameView = findViewById(R.id.tv_customer_name);
        tagView = findViewById(R.id.tv_customer_tag);
        callView = findViewById(R.id.iv_customer_call);
    }

    public void setCustomerDetail(CustomerDetail detail) {
        nameView.setText(detail.getName());
        tagView.setText(detail.getTag());
        tagView.setVisibility(TextUtils.isEmpty(detail.getTag()) ? GONE : VISIBLE);
        // Sex 2 picks the female default; any other value, including null, picks the male one.
        avatarView.setImageResource(detail.getSex() != null && detail.getSex() == 2
                ? R.drawable.ic_customer_avatar_female : R.drawable.ic_customer_avatar_male);
        if (!TextUtils.isEmpty(detail.getPortraitPath())) {
            Glide.with(getContext()).load(detail.getPortraitPath()).into(avatarView);
        }
        // The listener below is still set when the button is hidden, and it reads the detail given
        // in this call.
        callView.setVisibility(TextUtils.isEmpty(detail.getPhone()) ? GONE : VISIBLE);
        callView.setOnClickListener(v -> {
            // The customer id is stored under calling_flag before the dialer opens with the number
            // filled in; ACTION_DIAL does not place the call itself.
            PreferenceUtils.putString(getContext(), "calling_flag", detail.getCustomerId());
            getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getPhone())));
        });
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public TextView getTextViewName() {
        return nameView;
    }
}
