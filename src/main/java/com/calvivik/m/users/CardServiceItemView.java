/*
 * A reusable list row that holds no fixed entry. Each update call rebinds the entry and position,
 * and the tap and delete handlers set up in the constructor read those fields only when clicked. A
 * recycled row therefore always acts on the entry it shows at that moment.
 */
package com.calvivik.m.users;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.users.bean.CardService;

/**
 * A row of the recruiting album: image, title, date and description. Tapping it edits the entry;
 * its delete button is reported to the list with (position, entry).
 */
public class CardServiceItemView extends BaseListItemView {
    private final ImageView image;
    private final TextView title;
    private final TextView date;
    private final TextView description;
    private CardService service;
    private int position;

    public CardServiceItemView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.layout_cardservice_item, this);
        image = findViewById(R.id.service_img);
        title = findViewById(R.id.service_title);
        date = findViewById(R.id.service_date);
        description = findViewById(R.id.service_description);
        // The delete handler reads position and service at click time, so the list gets the row's
        // latest binding through the base class listener.
        findViewById(R.id.action_delete).setOnClickListener(v -> mOnclickListner.onClickView(v, position, service));
        setOnClickListener(v -> getContext().startActivity(
                new Intent(getContext(), CardServiceEditActivity.class).putExtra("service", service)));
    }

    @Override
    public void update(Object... args) {
        // Index 0 holds the entry and index 2 its position; index 1 is not read here.
        service = (CardService) args[0];
        position = (int) args[2];
        title.setText(service.getTitle());
        date.setText(service.getDate());
        description.setText(service.getDescription());
        // The placeholder shows while the image loads, and dontAnimate skips the fade when a
        // recycled row gets a new image.
        Glide.with(getContext()).load(service.getImgAddress()).placeholder(R.drawable.empty_photo).dontAnimate().into(image);
    }
}
