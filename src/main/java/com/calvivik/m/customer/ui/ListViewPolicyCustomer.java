/*
 * Shows policy customers grouped under letter headers and can jump to a letter's group. Rows come
 * from PolicyCustomerPresenter, whose items use type 1 for header strings and 2 for customers; the
 * view factory maps these to SectionHeaderView and PolicyCustomerItemView. update stores the
 * "from" value for new customer rows and starts a load. scrollToSection reads the presenter's
 * current items to find where a letter's group starts.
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
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.customer.view.PolicyCustomerItemView;
import com.calvivik.m.customer.view.SectionHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ListViewPolicyCustomer extends BaseListView {
    @Override
    protected ListPresenter createPresenter() {
        return newPresenter();
    }

    public ListViewPolicyCustomer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewPolicyCustomer(Context context) {
        this(context, null);
    }

    public ListViewPolicyCustomer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout.setRefreshNeeded(true);
    }

    @Override
    protected ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public BaseListItemView createView(int itemType) {
                // Any type other than 1 becomes a customer row, which takes the from value current
                // when it is created.
                if (itemType == 1) {
                    return new SectionHeaderView(getContext());
                } else {
                    PolicyCustomerItemView customerItemView = new PolicyCustomerItemView(getContext());
                    customerItemView.setFrom(from);
                    return customerItemView;
                }
            }
        };
    }

    //分页加载
    @Override
    public void loadNext() {

    }

    protected PolicyCustomerPresenter newPresenter() {
        return new PolicyCustomerPresenter(getContext(), this);
    }

    @Override
    public void update(Object... args) {
        super.update(args);
        // args[0] must be an Integer, or this cast throws before any load starts.
        from = (int) args[0];
        ((PolicyCustomerPresenter) mPresenter).loadNew(args);
    }

    @Override
    protected View configEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_empty_view, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
        textView.setText("暂无保单客户");
        imageView.setImageResource(R.drawable.ic_no_customer);
        return emptyView;
    }

    @Override
    protected boolean createFootView() {
        return false;
    }


    /**
     * alphabet滑动
     */
    public void scrollToSection(String section) {
        // The position starts at -1, or at 0 when the section is "#". That way "#" falls back to
        // the top when no header matches.
        int selectPos=("#".equalsIgnoreCase(section))?0:-1;
        List<ListItem> items = ((PolicyCustomerPresenter) mPresenter).getItems();
        HashMap<Integer, Integer> sections = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            // Headers are the items whose data is a String. Each is keyed by the code of its first
            // character, and a later header with the same first character overwrites the earlier
            // index.
            if (item.data instanceof String) {
                Integer key = (int) ((String) item.data).charAt(0);
                sections.put(key, i);
                list.add(key);
            }
        }
        char key = section.charAt(0);
        // Example with headers B, D and K: "A" or "B" goes to 0, "Z" goes to the last item, "D"
        // or "K" goes to its header, and "C" keeps -1.
        if (list.size() > 0 && key <= list.get(0)) {
            selectPos = 0;
        }
        else if (list.size() > 0 && key > list.get(list.size() - 1)) {
            selectPos = items.size()-1;
        }
        else {
            // Between those bounds, only a header whose first character equals the letter exactly
            // moves selectPos.
            Set<Integer> keys = sections.keySet();
            for (Integer keyValue : keys) {
                if (key == keyValue) {
                    selectPos = sections.get(keyValue);
                }
            }
        }
        mRecyclerView.scrollToPosition(selectPos);
    }


    private int from;
}
