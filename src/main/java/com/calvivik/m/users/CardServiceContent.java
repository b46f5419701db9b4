/*
 * Shows a list of card services backed by a CardServicePresenter; update passes its arguments on
 * to the presenter's loadNew. The view factory builds an add row for view type 1 and a deletable
 * service row for type 2. Tapping a row's delete control opens a confirmation dialog whose confirm
 * button calls the presenter's deleteService. An empty list shows a button that opens
 * CardServiceEditActivity. The casts of mPresenter to CardServicePresenter hold because
 * createPresenter returns newPresenter.
 */
package com.calvivik.m.users;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.commons.widgets.BaseActivity;
import com.calvivik.m.commons.widgets.view.EBTDialog;
import com.calvivik.m.users.bean.CardService;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class CardServiceContent extends BaseListView {
    @Override
    protected ListPresenter createPresenter() {
        return newPresenter();
    }

    public CardServiceContent(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CardServiceContent(Context context) {
        super(context);
    }

    public CardServiceContent(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected ViewFactory createViewFactory() {
        // 1: "add" entry, 2: service item
        return (viewType) -> {
            // Any other view type yields null, so only types 1 and 2 produce rows.
            if (viewType == 1) {
                return new CardServiceAddView(getContext());
            } else if (viewType == 2) {
                CardServiceItemView itemView = new CardServiceItemView(getContext());
                // The lambda reads the field each time a row is built, not when the factory is
                // created.
                itemView.setOnClickViewListener(deleteClickListener);
                return itemView;
            }
            return null;
        };
    }

    private BaseListItemView.OnClickViewListener deleteClickListener = new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View view, Object... objects) {
            if (view.getId() == R.id.action_delete) {
                // The row must pass the CardService as the second argument; any other type there
                // throws ClassCastException.
                CardService service = (CardService) objects[1];
                EBTDialog dialog = new EBTDialog();
                dialog.setMessage("确认删除该增员相册吗？");
                dialog.setNegativeButton("取消",view1 -> dialog.dismiss());
                dialog.setPositiveButton("确认",view1 -> ((CardServicePresenter) mPresenter).deleteService(service));
                // getContext must be a BaseActivity for the fragment manager cast to succeed, and
                // the class's simple name serves as the dialog tag.
                dialog.show(((BaseActivity)getContext()).getSupportFragmentManager(),getClass().getSimpleName());
            }
        }
    };
    @Override
    public void loadNext() {

    }

    protected CardServicePresenter newPresenter() {
        return new CardServicePresenter(getContext(), this);
    }

    @Override
    protected int setListviewColor() {
        return getResources().getColor(R.color.common_page_bg);
    }

    @Override
    protected View configEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cardservice_list_empty, null);
        Button emptyBtn = (Button) view.findViewById(R.id.btn_empty);
        // throttleFirst lets the first click through and drops any further ones for 500 ms. A tap
        // at 0 ms opens the editor, while taps at 200 ms and 450 ms are ignored.
        RxView.clicks(emptyBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(click -> {
            Intent intent = new Intent(getContext(), CardServiceEditActivity.class);
            getContext().startActivity(intent);
        });
        return view;
    }

    @Override
    public void update(Object... objects) {
        // super.update runs first, then the same arguments go to the presenter's loadNew.
        super.update(objects);
        ((CardServicePresenter) mPresenter).loadNew(objects);
    }
}
