/*
 * Fetches all customers with getCustomerAll when its view is made, keeps them in customers, and
 * filter copies those matching the current query into shown, which the adapter draws. A search
 * event replaces the query and filters again. A customer added through the editor arrives as an
 * event and goes to the listener once the fragment is resumed; a row tap hands over its customer
 * at once.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.event.EventCustomerChooseAdded;
import com.calvivik.m.customer.event.EventCustomerChooseSearch;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.customer.view.CustomerItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer picker's list: the agent's customers, those whose name holds the search text.
 * Tapping one, or adding one through 新建, hands it to the listener.
 */
public class FragmentCustomerChoose extends Fragment {

    public interface OnCustomerSelectedListener {
        void onCustomerSelected(CustomerModelNew customer);
    }

    /**
     * customers is the full fetched list; shown is the filtered part that the adapter counts and
     * binds.
     */
    private final List<CustomerModelNew> customers = new ArrayList<>();
    private final List<CustomerModelNew> shown = new ArrayList<>();
    /**
     * Starts empty, and an empty query matches every customer that has a name.
     */
    private String query = "";
    /**
     * Holds an added customer until it can be handed over; null when none is waiting.
     */
    private CustomerModelNew added;
    private OnCustomerSelectedListener listener;
    private RecyclerView recyclerView;

    public void setOnCustomerSelectedListener(OnCustomerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so search and added events arrive
        // even while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new Adapter());
        // Runs on each onCreateView; an answer replaces the whole list, while a null data leaves
        // the old list in place.
        ApiProvider.getApi().getCustomerAll().compose(LifecycleBinder.bind(this)).subscribe(result -> {
            if (result.getData() != null) {
                customers.clear();
                customers.addAll(CustomerAttaConverter.toCustomerModelList(result.getData()));
                filter();
            }
        }, throwable -> NetworkUtils.handleError(getContext(), throwable));
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCustomerChooseSearch event) {
        query = event.query;
        filter();
    }

    /** A customer added from the picker is picked as a tap on its row would, once the picker is back in front. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCustomerChooseAdded event) {
        added = event.customer;
        // While the editor is in front this fragment is not resumed, so the customer waits in
        // added and onResume hands it over.
        if (isResumed()) {
            pickAdded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pickAdded();
    }

    private void pickAdded() {
        if (added != null && listener != null) {
            listener.onCustomerSelected(added);
            // Cleared after handing over so a later onResume does not pick it again; with no
            // listener set yet it keeps waiting.
            added = null;
        }
    }

    private void filter() {
        shown.clear();
        for (CustomerModelNew customer : customers) {
            // A case-sensitive substring match through String.contains, so the query "an" shows
            // "Jane" but not "ANNA"; a customer with a null name is never shown.
            if (customer.name != null && customer.name.contains(query)) {
                shown.add(customer);
            }
        }
        // filter can run from an event before the view exists; the adapter set in onCreateView
        // then reads shown as it stands.
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CustomerItemView view = new CustomerItemView(getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CustomerModelNew customer = shown.get(position);
            CustomerItemView row = (CustomerItemView) holder.itemView;
            row.setCustomer(customer);
            row.getRowView().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCustomerSelected(customer);
                }
            });
        }
    }
}
