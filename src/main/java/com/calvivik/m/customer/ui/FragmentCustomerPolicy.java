/*
 * Lists a customer's policies, loaded through PolicyApi on the lazy load and again on retry clicks
 * or a PolicyUpdateEvent. onCreateView binds views and drops the adapter; init reads the customer
 * id, registers on EventBus and starts the first request. A success replaces listData, posts
 * EventCustomerListRefreshOnly when the count moves between zero and non-zero, and refreshList
 * shows the empty panel or the rows, building an adapter on first use. A failure shows the
 * slow-network panel, an error the no-network panel. Tapping a row that has detail opens
 * PolicyDetailWebActivity for its policy id.
 */
package com.calvivik.m.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.adapter.PolicyAdapter;
import com.calvivik.m.customer.entity.PolicyBean;
import com.calvivik.m.customer.event.EventCustomerFloatingButtonAction;
import com.calvivik.m.customer.event.EventCustomerListRefreshOnly;
import com.calvivik.m.customer.event.PolicyUpdateEvent;
import com.calvivik.m.customer.fragment.BaseLazyFragment;
import com.calvivik.m.customer.net.api.PolicyApi;
import com.calvivik.m.customer.net.json.PolicyAllJson;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.proposal_v2.retrofit.ResponseError;
import com.calvivik.m.widget.EBTProgress;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCustomerPolicy extends BaseLazyFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.customer_active_policy_list)
    ListView customerActivePolicyList;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyView;
    @BindView(R.id.iv_empty)
    ImageView mEmptyImageView;
    @BindView(R.id.tv_empty)
    TextView mEmptyTextView;
    @BindView(R.id.btn_empty)
    Button mEmptyButton;
    @BindView(R.id.load_refresh_net)
    TextView loadRefreshNet;
    @BindView(R.id.load_refresh)
    TextView loadRefresh;
    @BindView(R.id.progress)
    EBTProgress progress;
    Unbinder unbinder;

    private PolicyAdapter adapter;
    private List<PolicyBean> listData = new ArrayList<>();
    private String customerId;
    private View noNetContainer;
    private View netSlowContainer;
    /**
     * Count from the latest response; a null list counts as 0.
     */
    private int listSize = 0;
    /**
     * Count from the response before; it starts at 0, so the first non-empty response already
     * posts the refresh event.
     */
    private int previousListSize = 0;

    /**
     * The key "CustomerID" is the one init reads back.
     */
    public static FragmentCustomerPolicy newInstance(String customerID) {
        FragmentCustomerPolicy fragment = new FragmentCustomerPolicy();
        Bundle bundle = new Bundle();
        bundle.putString("CustomerID", customerID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container.
        View v = inflater.inflate(R.layout.fragment_active_policy, container, false);
        unbinder = ButterKnife.bind(this, v);
        initViews(v);
        return v;
    }

    @Override
    public void onLazyLoad() {
        init();
    }

    private void initViews(View v) {
        noNetContainer = v.findViewById(R.id.no_net_container);
        netSlowContainer = v.findViewById(R.id.net_slow_container);

        // Shows the empty-state button with a policy label; its click posts
        // EventCustomerFloatingButtonAction(3).
        mEmptyButton.setVisibility(View.VISIBLE);
        mEmptyButton.setText("新建保单");
        customerActivePolicyList.setOnItemClickListener(this);
        // A new list has no adapter yet: dropping the kept one makes refreshList build one for it.
        adapter = null;
    }

    /**
     * Flags are independent, so showEmpty(false, false, true) hides the empty panel and shows only
     * the slow-network panel.
     */
    public void showEmpty(boolean empty, boolean noNet, boolean netSlow) {
        if (empty) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText("暂无保单");
            mEmptyImageView.setImageResource(R.drawable.ic_empty_insurance);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        noNetContainer.setVisibility(noNet ? View.VISIBLE : View.GONE);
        netSlowContainer.setVisibility(netSlow ? View.VISIBLE : View.GONE);
    }

    /**
     * Registration happens here on the first lazy load, not in onCreate, so no PolicyUpdateEvent
     * reaches this fragment before then. A later view's lazy load keeps that registration.
     */
    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments customerId stays null and is still sent to requestPolicies.
            customerId = bundle.getString("CustomerID");
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Progress is shown only for this first load; retries and update events reload without it.
        showProgress();
        loadPolicies(true);
    }

    private void showProgress() {
        if (null != progress) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (null != progress) {
            progress.setVisibility(View.GONE);
        }
    }

    private void loadPolicies(final boolean canFinish) {
        PolicyApi.getInstance(getActivity().getApplicationContext()).requestPolicies(customerId, this, new PolicyApi.PolicyCallback() {
            @Override
            public void onSuccess(final PolicyAllJson policyList) {
                // 更新保单信息
                hideProgress();
                // The response list replaces listData outright and may be null, which the size and
                // empty checks allow for.
                listData = policyList.policyList;
                listSize = listData == null ? 0 : listData.size();
                // Trace: 0 to 3 posts, 2 to 0 posts, 3 to 5 and 0 to 0 do not.
                if (previousListSize != listSize && ((previousListSize != 0 && listSize == 0) || (previousListSize == 0 && listSize != 0))) {
                    // 0变成非0 非0变成0
                    EventBus.getDefault().post(new EventCustomerListRefreshOnly());
                }
                previousListSize = listSize;
                refreshList();
            }

            @Override
            public void onFailure(ResponseError errorJson) {
                hideProgress();
                if (errorJson != null) {
                    // The toast needs a non-null error; the slow-network panel is shown either
                    // way.
                    ToastUtils.show(getActivity(), errorJson.message);
                }
                showEmpty(false, false, true);
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                ThrowableExtension.printStackTrace(throwable);
                showEmpty(false, true, false);
            }
        });
    }

    private void refreshList() {
        // A null or empty list shows the empty panel; network panels are always hidden on success.
        showEmpty(listData == null || listData.size() == 0, false, false);
        if (null == adapter) {
            adapter = new PolicyAdapter(getActivity(), listData);
            customerActivePolicyList.setAdapter(adapter);
        }
        // setData runs on every refresh, including just after the adapter is built.
        adapter.setData(listData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows for which the adapter reports no detail ignore the tap.
        if (adapter.hasDetail(position)) {
            openPolicyDetail(adapter.getPolicyId(position));
        }
    }

    /**
     * Packs the title, toolbar flag, fragment type and a link carrying policyId into the extras
     * for PolicyDetailWebActivity.
     */
    private void openPolicyDetail(String policyId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_type_title", "保单明细");
        bundle.putInt("web_type_fragment", 1);
        bundle.putBoolean("web_type_hide_toolbar", false);
        bundle.putInt("web_type_fragment", 5);
        bundle.putString("web_type_link", "https://m.insurer.example/salary/policyDetail?id=" + policyId + "&from=native");

        startActivityWithBundle(PolicyDetailWebActivity.class, bundle);
    }

    private void startActivityWithBundle(Class<?> cls, Bundle b) {
        Intent intent = new Intent(getActivity(), cls);
        if (null != b)
            intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread; options 0, 1 and 2
     * reload, any other value is ignored.
     */
    @Subscribe
    public void onEvent(PolicyUpdateEvent event) {
        switch (event.option) {
            case 0:
            case 1:
            case 2:
                if (listData != null) {
                    // Clears the list last handed to the adapter; dropping the adapter then makes
                    // refreshList build a new one and set it on the ListView.
                    listData.clear();
                }
                adapter = null;
                loadPolicies(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in init.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; noNetContainer and netSlowContainer are left as they were.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_empty, R.id.load_refresh_net, R.id.load_refresh})
    public void onViewClicked(View view) {
        // Both retry views call loadPolicies(false) without showing progress; the empty button
        // posts an event instead.
        switch (view.getId()) {
            case R.id.btn_empty:
                EventBus.getDefault().post(new EventCustomerFloatingButtonAction(3));
                break;
            case R.id.load_refresh_net:
                loadPolicies(false);
                break;
            case R.id.load_refresh:
                loadPolicies(false);
                break;
            default:
        }
    }
}
