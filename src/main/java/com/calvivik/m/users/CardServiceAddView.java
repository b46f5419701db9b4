/*
 * A list row that inflates layout_cardservice_add into itself. A click on its add button opens
 * CardServiceEditActivity with no extras, which that activity treats as creating a new entry.
 */
package com.calvivik.m.users;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;

public class CardServiceAddView extends BaseListItemView {

    @BindView(R.id.action_add)
    RelativeLayout actionAdd;
    @BindView(R.id.item_root)
    LinearLayout itemRoot;

    /**
     * The row shows no data, so update ignores its arguments.
     */
    @Override
    public void update(Object... objects) {

    }

    public CardServiceAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_cardservice_add,this);
        // Binding must come after inflate, because actionAdd and itemRoot are looked up among the
        // children just added.
        ButterKnife.bind(this);
    }

    public CardServiceAddView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CardServiceAddView(Context context) {
        this(context,null);
    }

    @OnClick(R.id.action_add)
    public void onViewClicked() {
        Intent intent = new Intent(getContext(), CardServiceEditActivity.class);
        getContext().startActivity(intent);
    }
}
