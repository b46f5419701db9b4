/*
 * Shows one customer's notes in a list, with an empty panel and two network-error panels. onCreate
 * reads the customer id and registers on EventBus; initViews binds views and sets one adapter over
 * the shared noteList. The lazy load, a pull to refresh, a retry click or a posted
 * EntityCustomerNote each call loadNotes. The observer sends the result to handleResult, which
 * picks the empty panel, the slow-network panel or renderNotes, and every outcome ends by stopping
 * the refresh indicator and hiding progress. renderNotes refills noteList in place, so the
 * adapter, which holds that same list, only needs notifying.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.calvivik.m.customer.adapter.NoteAdapter;
import com.calvivik.m.customer.event.EventCustomerFloatingButtonAction;
import com.calvivik.m.customer.fragment.BaseLazySwipeRefreshFragment;
import com.calvivik.m.customer.util.ContactUtil;
import com.calvivik.m.customer.util.DensityUtil;
import com.calvivik.m.customer.net.json.CustomerNoteJson;
import com.calvivik.m.customer.net.json.CustomerNoteListJson;
import com.calvivik.m.data.entity.EntityCustomerNote;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.widget.EBTProgress;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCustomerNote extends BaseLazySwipeRefreshFragment {

    @BindView(R.id.fragment_customer_note_list_view)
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
    /**
     * Returned by ButterKnife.bind in initViews and released in onDestroyView, which nulls every
     * bound field.
     */
    Unbinder unbinder;

    /**
     * Found with findViewById rather than bound, so unbind leaves these two set.
     */
    private View noNetContainer;
    private View netSlowContainer;

    /**
     * The same instance is handed to NoteAdapter; it is cleared and refilled but never replaced,
     * which is how the adapter sees new data.
     */
    private List<CustomerNoteJson> noteList = new ArrayList<>();
    private String customerUuid;
    private NoteAdapter adapter;
    private Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the view exists, so customerUuid is set when initViews builds
        // the adapter.
        readArguments();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRefresh(PullToRefreshView view) {
        loadNotes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_note;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        noNetContainer = view.findViewById(R.id.no_net_container);
        netSlowContainer = view.findViewById(R.id.net_slow_container);

        // The empty-state button is forced visible with a note label; its click posts
        // EventCustomerFloatingButtonAction(1).
        mEmptyButton.setVisibility(View.VISIBLE);
        mEmptyButton.setText("新建笔记");

        // 给listView添加一个footerView
        View footerView = new View(getContext());
        // Height is 120 dp converted to pixels by DensityUtil.dp2px.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext().getApplicationContext(), 120.0f)));
        // Passing false as the selectable flag keeps taps on the footer from acting as a row
        // click.
        mListView.addFooterView(footerView, null, false);
        // A recreated view starts with an empty list until the next load refills it.
        noteList.clear();
        // The adapter is created once. A later call (a new view) keeps the existing one and sets it
        // on the new list.
        if (adapter == null) {
            adapter = new NoteAdapter(getContext(), noteList, customerUuid);
        }
        mListView.setAdapter(adapter);
        bindScrollableView(mListView);
    }

    /**
     * The three flags act independently: showEmpty(false, true, false) hides the empty panel,
     * shows the no-network panel and hides the slow-network one.
     */
    public void showEmpty(boolean empty, boolean noNet, boolean netSlow) {
        if (empty) {
            mEmptyTextView.setText("暂无笔记哦");
            mEmptyImageView.setImageResource(R.drawable.ic_empty_note);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        noNetContainer.setVisibility(noNet ? View.VISIBLE : View.GONE);
        netSlowContainer.setVisibility(netSlow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Progress and the request are posted 300 ms later on the fragment's view rather than
        // started at once.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress();
                loadNotes();
            }
        }, 300);
    }


    /**
     * progress is null between unbind and the next bind, which is why both helpers check it.
     */
    private void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Delivered on the main thread, so the views can be touched directly; any non-null note event
     * shows the refresh indicator and reloads, and the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EntityCustomerNote msg) {
        if (msg != null) {
            startRefreshing();
            loadNotes();
        }
    }

    private void readArguments() {
        // The key matches newInstance; with no arguments customerUuid stays null and is still
        // passed to the request.
        arguments = getArguments();
        if (arguments != null) {
            customerUuid = arguments.getString("customerUuid");
        }
    }

    public void loadNotes() {
        // Each call subscribes a fresh observer from createNoteListCallback, so overlapping calls
        // each run their own result handling.
        ApiProvider.getApi().getNoteListByCustomerId(customerUuid).compose(LifecycleBinder.bind(this)).subscribe(createNoteListCallback());
    }

    private Observer<CustomerNoteListJson> createNoteListCallback() {
        return new Observer<CustomerNoteListJson>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CustomerNoteListJson value) {
                handleResult(value);
            }

            @Override
            public void onComplete() {
                stopRefreshing();
                hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // After the toast, connectivity picks the panel: network available means the
                // slow-network panel, none means the no-network panel.
                ThrowableExtension.printStackTrace(e);
                ToastUtils.show(getContext(), getString(R.string.network_fail));
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    showEmpty(false, false, true);
                } else {
                    showEmpty(false, true, false);
                }
                stopRefreshing();
                hideProgress();
            }

            public void handleResult(CustomerNoteListJson json) {
                // A null response or a set error shows the slow-network panel; no error with null
                // data shows the empty panel; anything else goes to renderNotes.
                if (json != null && json.error == null) {
                    if (json.data == null) {
                        showEmpty(true, false, false);
                    } else {
                        renderNotes(json);
                    }
                } else {
                    showEmpty(false, false, true);
                }
                stopRefreshing();
                hideProgress();
            }
        };
    }

    private void renderNotes(CustomerNoteListJson json) {
        if (json != null && json.error == null) {
            List<CustomerNoteJson> notes = json.data;
            // Null data becomes an empty list, which leads to the empty panel at the end.
            notes = null == notes ? new ArrayList<CustomerNoteJson>() : notes;
            noteList.clear();
            noteList.addAll(notes);
            // Sorting happens on noteList after the copy, so the server's order is not kept.
            Collections.sort(noteList, ContactUtil.NOTE_COMPARATOR);
            // Only reached when initViews has not built an adapter; otherwise notifying is enough
            // because the adapter holds noteList.
            if (null == adapter) {
                adapter = new NoteAdapter(getContext(), noteList, customerUuid);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Example: zero notes shows the empty panel, four notes hides it; both network panels
            // are hidden either way.
            showEmpty(noteList.size() <= 0, false, false);
        }
    }

    /**
     * The argument key must match the one readArguments reads.
     */
    public static FragmentCustomerNote newInstance(String customerUuid) {
        Bundle bundle = new Bundle();
        bundle.putString("customerUuid", customerUuid);
        FragmentCustomerNote fragmentNote = new FragmentCustomerNote();
        fragmentNote.setArguments(bundle);
        return fragmentNote;
    }

    @OnClick({R.id.btn_empty, R.id.load_refresh_net, R.id.load_refresh})
    public void onViewClicked(View view) {
        // The retry views reload without showing progress; only the empty button posts an event
        // instead of loading.
        switch (view.getId()) {
            case R.id.btn_empty:
                EventBus.getDefault().post(new EventCustomerFloatingButtonAction(1));
                break;
            case R.id.load_refresh_net:
                loadNotes();
                break;
            case R.id.load_refresh:
                loadNotes();
                break;
            default:
        }
    }
}
