/*
 * Loads every customer the agent has from the server, sorts them by sortKeyChar and shows them in
 * a RecyclerView below a count header. A load runs when the fragment is set and again on each
 * EventCustomerListRefresh, and it reports start, success or failure to the OnLoadListener. A
 * success replaces the shown list and hands the sorted ids to CustomerMultiChooseManager. The
 * adapter reads the multi-choose state from that manager on every bind, so the mode events only
 * ask for a full rebind, and a tap in that mode toggles the customer and posts
 * EventMultiChooseUpdateCount.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.widgets.BaseRxFragment;
import com.calvivik.m.customer.event.EventCustomerListRefresh;
import com.calvivik.m.customer.event.EventMultiChooseAll;
import com.calvivik.m.customer.event.EventMultiChooseOff;
import com.calvivik.m.customer.event.EventMultiChooseOn;
import com.calvivik.m.customer.event.EventMultiChooseUpdateCount;
import com.calvivik.m.customer.helper.CustomerNavigator;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.customer.util.CustomerMultiChooseManager;
import com.calvivik.m.customer.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The agent's customers from the server, sorted by sortKeyChar, each section's first row under its
 * letter, below a header row with the count (so customer i is row i + 1). In multi-choose mode a
 * row tap chooses the customer.
 */
public class CustomerMainContentView extends FrameLayout {

    /**
     * Told of each load: onLoadStart before the request, then onLoaded or onLoadFailed when the
     * request answers.
     */
    public interface OnLoadListener {
        void onLoaded(List<CustomerModelNew> customerModels);

        void onLoadFailed();

        void onLoadStart();
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    /**
     * The shown customers in sorted order; adapter row i + 1 reads customers.get(i). Only a
     * successful load replaces its content.
     */
    private final List<CustomerModelNew> customers = new ArrayList<>();
    private BaseRxFragment fragment;
    private OnLoadListener onLoadListener;

    public CustomerMainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new Adapter());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The fragment the list lives in; the list loads now and stops answering when it ends. */
    public void setBaseRxFragment(BaseRxFragment fragment) {
        // Set the listener first: load here calls onLoadStart at once, so a listener set later
        // misses it.
        this.fragment = fragment;
        load();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** Scrolls the row to the top. */
    public void setSelection(int position) {
        // position counts the header row, so customer i is at i + 1; offset 0 puts that row's top
        // at the list's top.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private void load() {
        if (onLoadListener != null) {
            onLoadListener.onLoadStart();
        }
        // The request is bound to fragment, so setBaseRxFragment must have run before any load,
        // including one started by a refresh event.
        ApiProvider.getApi().getCustomerAll().compose(LifecycleBinder.bind(fragment)).subscribe(result -> {
            // An error object or missing data counts as failure: the server's message is toasted
            // if there is one, otherwise a fixed text, and the shown list is left as it was.
            if (result.getError() != null || result.getData() == null) {
                ToastUtils.showToast(result.getError() != null ? result.getError().message : "获取客户列表失败");
                failed();
                return;
            }
            List<CustomerModelNew> models = CustomerAttaConverter.toCustomerModelList(result.getData());
            // Collections.sort is stable, so customers with the same sortKeyChar keep the
            // converter's order; the section letters in onBindViewHolder depend on equal keys
            // being next to each other.
            Collections.sort(models, Comparator.comparing((CustomerModelNew m) -> m.sortKeyChar));
            customers.clear();
            customers.addAll(models);
            List<String> ids = new ArrayList<>();
            for (CustomerModelNew model : models) {
                ids.add(model.customerUuid);
            }
            // The manager gets the ids in the same sorted order as the rows.
            CustomerMultiChooseManager.getInstance().setCustomerIds(ids);
            recyclerView.getAdapter().notifyDataSetChanged();
            if (onLoadListener != null) {
                onLoadListener.onLoaded(models);
            }
        }, throwable -> {
            // Exceptions from the request go to NetworkUtils instead of a toast, then the listener
            // hears the failure.
            NetworkUtils.handleError(getContext(), throwable);
            failed();
        });
    }

    private void failed() {
        if (onLoadListener != null) {
            onLoadListener.onLoadFailed();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so a view attached again checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach, so a view that is off screen no longer reloads or rebinds on
        // these events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCustomerListRefresh event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMultiChooseOn event) {
        // Choice marks are read from the manager while binding, so switching the mode on or off
        // only needs every row bound again.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMultiChooseOff event) {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMultiChooseAll event) {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Row 0 is the count header (view type 0); every later row is a CustomerItemView for
     * customers.get(position - 1) (type 1).
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // One more than the customers for the header, so an empty list still shows a header
            // counting zero.
            return customers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                TextView header = new TextView(getContext());
                header.setGravity(Gravity.CENTER);
                // The padding is in pixels, not dp.
                header.setPadding(0, 16, 0, 16);
                view = header;
            } else {
                view = new CustomerItemView(getContext());
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ((TextView) holder.itemView).setText("共" + customers.size() + "位客户");
                return;
            }
            CustomerModelNew customer = customers.get(position - 1);
            // A row opens a section when it is the first customer or its sortKeyChar differs from
            // the customer above. Example with keys A, A, B: rows 1 and 3 get their letter, row 2
            // gets null.
            boolean first = position == 1 || !customers.get(position - 2).sortKeyChar.equals(customer.sortKeyChar);
            CustomerMultiChooseManager manager = CustomerMultiChooseManager.getInstance();
            CustomerItemView row = (CustomerItemView) holder.itemView;
            row.setCustomer(customer);
            row.setSection(first ? customer.sortKeyChar : null);
            row.setChoice(manager.getInMultiChooseMode(), manager.isChosen(customer.customerUuid));
            // In multi-choose mode a tap toggles the choice, redraws only this row and posts the
            // count event; otherwise it opens the customer's page.
            row.getRowView().setOnClickListener(v -> {
                if (manager.getInMultiChooseMode()) {
                    manager.toggle(customer.customerUuid);
                    notifyItemChanged(position);
                    EventBus.getDefault().post(new EventMultiChooseUpdateCount());
                } else {
                    CustomerNavigator.toCustomerAll(getContext(), customer);
                }
            });
        }
    }
}
