/*
 * Shows the active customer list with one CustomerSimpleView per row, refresh turned on for its
 * refresh layout, and no footer or paging. It pairs with CustomerListPresenter: update stores the
 * "from" value for new rows and asks the presenter to load, and the presenter feeds rows back to
 * this view. An empty result shows a no-customer image with its own message.
 */
package com.calvivik.m.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.customer.view.CustomerSimpleView;

public class ListViewActivieThirty extends BaseListView {
    @Override
    protected ListPresenter createPresenter() {
        return newPresenter();
    }

    public ListViewActivieThirty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewActivieThirty(Context context) {
        this(context, null);
    }

    public ListViewActivieThirty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout.setRefreshNeeded(true);
    }

    @Override
    protected ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public BaseListItemView createView(int itemType) {
                CustomerSimpleView view = new CustomerSimpleView(getContext());
                view.setFrom(from);
                return view;
            }
        };
    }

    //分页加载
    @Override
    public void loadNext() {

    }

    /**
     * A subclass can override this to supply a different CustomerListPresenter; update casts
     * mPresenter to that type.
     */
    protected CustomerListPresenter newPresenter() {
        return new CustomerListPresenter(getContext(), this);
    }

    @Override
    public void update(Object... args) {
        super.update(args);
        // args[0] must be an Integer. An empty array or another type throws here, before the
        // presenter is asked to load.
        from = (int) args[0];
        ((CustomerListPresenter) mPresenter).loadNew(args);
    }

    @Override
    protected View configEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_empty_view, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
        textView.setText("暂无最近活动客户");
        imageView.setImageResource(R.drawable.ic_no_customer);
        return emptyView;
    }

    @Override
    protected boolean createFootView() {
        return false;
    }
    private int from;
}
