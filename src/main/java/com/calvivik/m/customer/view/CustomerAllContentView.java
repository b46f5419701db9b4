/*
 * Tabs for the customer page, built once as radio buttons whose ids are the page index plus one.
 * Checking a tab calls showPage, which toggles the visibility of view pages and adds, shows or
 * hides fragment pages in one transaction. The proposal list view reloads whenever its tab is
 * shown, and on EventRefreshProposalList while the view is attached. The context must be a
 * FragmentActivity.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.customer.ui.CustomerProposeListView;
import com.calvivik.m.customer.ui.FragmentCustomerAttachment;
import com.calvivik.m.customer.ui.FragmentCustomerNote;
import com.calvivik.m.customer.ui.FragmentCustomerPolicy;
import com.calvivik.m.event.EventRefreshProposalList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer page's tabs: a row of titles over the shown page. A page is a tab fragment (made
 * the first time it is shown) or a view.
 */
public class CustomerAllContentView extends LinearLayout {
    private final RadioGroup tabsView;
    private final List<Object> pages = new ArrayList<>();
    private CustomerDetail customerDetail;
    private String customerUuid;
    private CustomerProposeListView proposeListView;

    public CustomerAllContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_customer_all_content, this, true);
        tabsView = findViewById(R.id.customer_tabs);
        // checkedId - 1 maps back to the index in pages. A cleared group reports -1, giving index
        // -2, which matches no page, so every page is hidden.
        tabsView.setOnCheckedChangeListener((group, checkedId) -> showPage(checkedId - 1));
    }

    /**
     * Keeps the detail; the tabs are made on the first call, showing the page at viewPagerIndex
     * (the first one when there is none).
     */
    public void initData(CustomerDetail detail, String detailAddTag, String customerUuid, int viewPagerIndex) {
        customerDetail = detail;
        // Later calls only replace the detail; the uuid and pages stay as the first call set them.
        if (!pages.isEmpty()) {
            return;
        }
        this.customerUuid = customerUuid;
        addTab("附件", FragmentCustomerAttachment.newInstance(customerUuid));
        proposeListView = new CustomerProposeListView(getContext());
        addTab("计划书", proposeListView);
        addTab("笔记", FragmentCustomerNote.newInstance(customerUuid));
        addTab("保单", FragmentCustomerPolicy.newInstance(customerUuid));
        // Tabs are indexed 0 附件, 1 计划书, 2 笔记, 3 保单. An index of 2 checks id 3 and shows notes; -1
        // or 4 falls back to id 1, attachments.
        tabsView.check(viewPagerIndex >= 0 && viewPagerIndex < pages.size() ? viewPagerIndex + 1 : 1);
    }

    public CustomerDetail getCustomerDetail() {
        return customerDetail;
    }

    private void addTab(String title, Object page) {
        RadioButton tab = new RadioButton(getContext());
        // Ids from 1: the page index plus one.
        tab.setId(pages.size() + 1);
        tab.setText(title);
        tab.setButtonDrawable(null);
        tab.setBackgroundResource(R.drawable.selector_customer_tab);
        tab.setPadding(32, 24, 32, 24);
        // Zero width with weight 1 gives each tab an equal share of the row.
        tabsView.addView(tab, new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pages.add(page);
        // View pages join the content container at once but hidden; fragment pages are added only
        // when first shown.
        if (page instanceof View) {
            ((View) page).setVisibility(GONE);
            ((ViewGroup) findViewById(R.id.customer_tab_content)).addView((View) page,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void showPage(int index) {
        // The cast fails unless the view sits in a FragmentActivity.
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Object page = pages.get(i);
            if (page instanceof View) {
                ((View) page).setVisibility(i == index ? VISIBLE : GONE);
                // The proposal list reloads with the first call's uuid each time its tab is shown.
                if (i == index && page == proposeListView) {
                    proposeListView.update(customerUuid);
                }
            } else if (i == index) {
                Fragment fragment = (Fragment) page;
                // The first showing adds the fragment into customer_tab_content; later showings
                // only un-hide it.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.customer_tab_content, fragment);
                }
            } else if (((Fragment) page).isAdded()) {
                transaction.hide((Fragment) page);
            }
        }
        // Runs the transaction at once and does not throw if the activity's state was already
        // saved.
        transaction.commitNowAllowingStateLoss();
    }

    /** A proposal was deleted: the customer's proposals reload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRefreshProposalList event) {
        if (proposeListView != null) {
            proposeListView.update(customerUuid);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so refresh events reach the view only while it is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
