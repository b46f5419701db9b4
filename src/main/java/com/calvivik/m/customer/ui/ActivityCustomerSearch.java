/*
 * Searches customers by name and lists the matches in a RecyclerView. The search button, or a
 * CustomerEvent from the EventBus, reads the trimmed text of the search box. searchCustomer checks
 * that text and the network, and the API reply goes through handleJson to updateList, which
 * refills the one customerList the adapter reads. showEmptyHint decides whether failures and empty
 * results are toasted: a button press sets it true and a CustomerEvent sets it false, so those
 * refreshes stay quiet. The activity registers on the EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.calvivik.m.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.utils.RxUtil;
import com.calvivik.m.commons.widgets.BaseRxActivity;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.net.json.CustomerSearchListJson;
import com.calvivik.m.customer.view.CustomerItemView;
import com.calvivik.m.homepage.CustomerEvent;
import com.calvivik.m.utils.Analytics;
import com.calvivik.m.view.ClearEditText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索用户界面
 */
public class ActivityCustomerSearch extends BaseRxActivity {
    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;
    private CustomerSearchAdapter adapter;
    private ClearEditText searchEditText;
    /**
     * Guards every toast in the search path except the no-network one, which always shows.
     */
    private boolean showEmptyHint = true;
    /**
     * The adapter keeps this same list object, so updateList clears and refills it in place
     * instead of assigning a new list.
     */
    private ArrayList<CustomerModelNew> customerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        setContentView(R.layout.activity_customer_search);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        // The null checks keep one layout manager and one adapter for the life of the activity.
        if (mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(this);
        }
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        if (adapter == null) {
            adapter = new CustomerSearchAdapter(this, customerList);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void initListeners() {
        // throttleFirst lets the first click through and drops others for 500 ms, so a fast double
        // tap runs only one back or one search.
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.btn_cancel))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> onBackPressed());

        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.btn_search))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Set before each user search, so prompts come back even after a CustomerEvent
                    // refresh left the flag false.
                    showEmptyHint = true;
                    searchCustomer(searchEditText.getText().toString().trim());
                    Analytics.onEvent("customer_search");
                });
    }

    private void searchCustomer(String keyword) {
        // A blank query such as "  " has length 0 after trim and stops here; the prompt to enter a
        // keyword shows only when showEmptyHint is true.
        if (keyword == null || keyword.trim().length() == 0) {
            if (showEmptyHint) ToastUtils.showToast("请输入搜索关键字");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) ToastUtils.showToast(getString(R.string.network_fail));
        else {
            // The reply goes to the observer built by getCustomerListSubscriber, whose onSubscribe
            // keeps no Disposable.
            ApiProvider.getApi().searchCustomerByName(keyword)
                    .compose(RxUtil.lifecycleTransformer(this))
                    .subscribe(getCustomerListSubscriber());
        }
    }

    private Observer<CustomerSearchListJson>getCustomerListSubscriber(){
        return new Observer<CustomerSearchListJson>() {
            @Override
            public void onSubscribe(Disposable s) {

            }

            @Override
            public void onNext(CustomerSearchListJson customerSearchListJson) {
                handleJson(customerSearchListJson);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request gives the same "no customer found" toast as an empty result,
                // and only when showEmptyHint is true.
                e.printStackTrace();
                ToastUtils.showToastIf(showEmptyHint, "没有搜索到客户");
            }

            @Override
            public void onComplete() {

            }

            // Checks in order a null reply, then an error object whose message goes into the
            // toast, then null data; only a reply with no error and non-null data reaches
            // updateList.
            public void handleJson(CustomerSearchListJson bean) {
                if (bean == null){
                    ToastUtils.showEmptyToastIf(showEmptyHint, "获取的搜索数据为空");
                    return;
                }

                if (bean.error != null){
                    ToastUtils.showToastIf(showEmptyHint, "获取搜索列表出错 \n出错代码为:" + bean.error.message);
                    return;
                }

                if (bean.error == null){
                    if (bean.data == null){
                        ToastUtils.showEmptyToastIf(showEmptyHint, "获取搜索列表为空");
                        return;
                    }
                    updateList(bean);
                }
            }

        };
    }

    /**
     * Always replaces the old results: if a search had 3 matches and the next has 0, the list is
     * emptied, the adapter is notified, and the toast shows when showEmptyHint is true.
     */
    private void updateList(CustomerSearchListJson bean) {
        List<CustomerModelNew> newCustomerList = new ArrayList<>();
        if (bean.data != null){
            newCustomerList = CustomerAttaConverter.toCustomerModelList(bean.data);
        }
        customerList.clear();
        customerList.addAll(newCustomerList);
        adapter.notifyDataSetChanged();
        if (newCustomerList == null || newCustomerList.size() == 0) {
            ToastUtils.showToastIf(showEmptyHint, "没有搜索到客户");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide animations after the activity starts to finish.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * MAIN delivery runs this on the main thread, so the search and the list update can touch
     * views. It reruns the current query with prompts off; with an empty box it returns without a
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CustomerEvent event) {
        showEmptyHint = false;
        searchCustomer(searchEditText.getText().toString().trim());
    }

    /**
     * Reads rows by position from the shared customerList; viewType is ignored and every row is a
     * new CustomerItemView.
     */
    class CustomerSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<CustomerModelNew> items;

        public CustomerSearchAdapter(Context context, List<CustomerModelNew> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchResultViewHolder(createView());
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CustomerModelNew customer = items.get(position);
            // The cast holds because onCreateViewHolder only ever creates CustomerItemView rows.
            CustomerItemView view = (CustomerItemView) holder.itemView;
            view.setCustomer(customer);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public View createView() {
            return new CustomerItemView(context);
        }


        class SearchResultViewHolder extends RecyclerView.ViewHolder {
            public SearchResultViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
