/*
 * Lists one customer's attachments in a pull-to-refresh list and shows an empty, no-network or
 * slow-network panel depending on the outcome. onCreate reads the customer uuid from the
 * arguments. The lazy first load, a pull refresh, an EventRefreshAttachment and the two retry
 * views all go through loadAttachments to one API call. The observer's result fills
 * attachmentEntities, which the adapter wraps, and every outcome stops the refresh indicator and
 * hides the progress view.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.buscomponent.listview.pulltorefresh.PullToRefreshView;
import com.calvivik.m.customer.adapter.AttachmentAdapter;
import com.calvivik.m.customer.entity.CustomerAtta;
import com.calvivik.m.customer.event.EventCustomerFloatingButtonAction;
import com.calvivik.m.customer.event.EventRefreshAttachment;
import com.calvivik.m.customer.fragment.BaseLazySwipeRefreshFragment;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.customer.util.DensityUtil;
import com.calvivik.m.customer.net.json.CustomerAttaListJson;
import com.calvivik.m.data.entity.EntityCustomerAttachment;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.widget.EBTProgress;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCustomerAttachment extends BaseLazySwipeRefreshFragment {

    @BindView(R.id.lv_content)
    ListView mListView;
    @BindView(R.id.iv_empty)
    ImageView mEmptyImageView;
    @BindView(R.id.tv_empty)
    TextView mEmptyTextView;
    @BindView(R.id.btn_empty)
    Button mEmptyButton;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyView;
    @BindView(R.id.load_refresh_net)
    TextView loadRefreshNet;
    @BindView(R.id.load_refresh)
    TextView loadRefresh;
    @BindView(R.id.progress)
    EBTProgress progress;


    Unbinder unbinder;

    /**
     * Null or empty when the arguments lack "customerUuid"; in that case loadAttachments makes no
     * request.
     */
    private String customerUuid;

    private List<CustomerAtta> attachments = new ArrayList<>();

    /**
     * Backing list shared with the adapter; showAttachments replaces its contents in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<EntityCustomerAttachment> attachmentEntities = new ArrayList<>();


    private AttachmentAdapter adapter;

    private Bundle arguments;

    /**
     * Found with findViewById because they are not bound fields; showEmpty switches them on and
     * off.
     */
    private View noNetContainer;
    private View netSlowContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Pairs with unregister in onDestroy, so events keep arriving while the view is destroyed
        // and recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRefresh(PullToRefreshView view) {
        loadAttachments(false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        noNetContainer = view.findViewById(R.id.no_net_container);
        netSlowContainer = view.findViewById(R.id.net_slow_container);
        mEmptyButton.setVisibility(View.VISIBLE);
        mEmptyButton.setText("新建附件");
        // This replaces the listener the binder put on btn_empty, so a tap posts action 0 and does
        // not reach onViewClicked.
        mEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventCustomerFloatingButtonAction(0));
            }
        });

        // A blank footer 120 dp tall, converted to pixels by DensityUtil, pads the end of the
        // list; passing false makes it not selectable.
        View footView = new View(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext().getApplicationContext(), 120));
        footView.setLayoutParams(layoutParams);
        mListView.addFooterView(footView, null, false);

        attachments.clear();

        // The adapter is created once for each fragment instance and wraps attachmentEntities. Each
        // new view's list takes it here.
        if (adapter == null){
            adapter = new AttachmentAdapter(getContext(), attachmentEntities);
        }
        mListView.setAdapter(adapter);

        bindScrollableView(mListView);
    }

    /**
     * The three flags are independent. noNet shows the no-network panel and netSlow shows the
     * slow-network panel; both are hidden when false.
     */
    public void showEmpty(boolean isEmpty, boolean noNet, boolean netSlow) {
        if (isEmpty) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText("暂无附件哦");
            mEmptyImageView.setImageResource(R.drawable.ic_empty_attachment);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // Each call sets both network panels, so a success after an error hides the panel the
        // error showed; showEmpty(true, false, false) shows the empty text and hides both panels.
        noNetContainer.setVisibility(noNet ? View.VISIBLE : View.GONE);
        netSlowContainer.setVisibility(netSlow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_attachment2;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The progress view and the first request start 300 ms later, posted to the view's queue
        // on the main thread.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress();
                loadAttachments(true);
            }
        }, 300);
    }

    /**
     * The null checks cover calls made after unbind has set progress to null.
     */
    private void showProgress(){
        if (progress != null){
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress(){
        if (progress != null){
            progress.setVisibility(View.GONE);
        }
    }


    /**
     * The uuid is stored under "customerUuid", the key readArguments reads in onCreate; a fragment
     * built without this factory has no uuid and never makes a request.
     */
    public static FragmentCustomerAttachment newInstance(final String customerUuid) {
        final Bundle args = new Bundle();
        args.putString("customerUuid", customerUuid);
        FragmentCustomerAttachment fragment = new FragmentCustomerAttachment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every bound view to null and removes the three listeners; the adapter and
        // attachmentEntities stay, so initViews reuses them for a new view.
        unbinder.unbind();
    }

    /**
     * With showRefreshing, the pull indicator starts first, and the request's observer stops it
     * when the request ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRefreshAttachment event) {
        if (event == null)
            return;
        if (event.showRefreshing) {
            startRefreshing();
        }
        loadAttachments(false);
    }

    private void readArguments(){
        arguments = getArguments();
        if (arguments != null){
            customerUuid = arguments.getString("customerUuid");
        }
    }

    private void loadAttachments(boolean isLazyLoading){
        if (!TextUtils.isEmpty(customerUuid)){
            requestAttachments(customerUuid);
        }
    }

    private void requestAttachments(final String customerUuid){
        ApiProvider.getApi().getCustomerAllAttachment(customerUuid)
                .compose(LifecycleBinder.bind(this))
                .subscribe(createObserver());
    }

    private Observer<CustomerAttaListJson> createObserver(){
        return new Observer<CustomerAttaListJson>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CustomerAttaListJson customerAttaListJson) {
                handleResult(customerAttaListJson);
            }

            @Override
            public void onError(Throwable e) {
                // Connectivity picks the panel: if a network is available the slow-network panel
                // shows, otherwise the no-network one. The list keeps its previous rows.
                e.printStackTrace();
                ToastUtils.show(getContext(),getString(R.string.network_fail));
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    showEmpty(false, false, true);
                } else {
                    showEmpty(false, true, false);
                }
                stopRefreshing();
                hideProgress();
            }

            @Override
            public void onComplete() {
                // Repeats the stop and hide done in handleResult, which covers a stream that
                // completes without emitting.
                stopRefreshing();
                hideProgress();
            }

            public void handleResult(CustomerAttaListJson customerAttaListJson) {
                // Three outcomes: a null response or one with error set shows the slow-network
                // panel; no error but null data shows the empty panel; anything else shows the
                // rows.
                if (customerAttaListJson != null && customerAttaListJson.error == null) {
                    if (customerAttaListJson.data ==  null){
                        showEmpty(true, false, false);
                    }else {
                        showAttachments(customerAttaListJson);
                    }
                }   else {
                    showEmpty(false, false, true);
                }
                stopRefreshing();
                hideProgress();
            }
        };
    }

    private void showAttachments(CustomerAttaListJson customerAttaListJson){
        // If the converter returns null, attachmentEntities stays empty and the empty panel shows;
        // with 3 items the size is 3 and showEmpty(false, false, false) hides every panel.
        List<EntityCustomerAttachment> list = CustomerAttaConverter.toEntities(customerAttaListJson.data.listCustomerAttachment);
        attachmentEntities.clear();
        if (list != null){
            attachmentEntities.addAll(list);
        }
        // initViews normally creates the adapter already; this branch builds and attaches one only
        // if it is missing.
        if (adapter == null){
            adapter = new AttachmentAdapter(getContext(), attachmentEntities);
            mListView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        showEmpty(attachmentEntities.size() <= 0, false, false);
    }


    @OnClick({R.id.btn_empty, R.id.load_refresh_net, R.id.load_refresh})
    public void onViewClicked(View view) {
        // Both retry views reload the same way; btn_empty posts action 1 when this method is
        // reached for it.
        switch (view.getId()) {
            case R.id.load_refresh_net:
                loadAttachments(false);
                break;
            case R.id.load_refresh:
                loadAttachments(false);
                break;
            case R.id.btn_empty:
                EventBus.getDefault().post(new EventCustomerFloatingButtonAction(1));
                break;
            default:
                break;
        }
    }


}
