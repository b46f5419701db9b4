/*
 * Shows a presenter's rows in a RecyclerView inside a pull-to-refresh layout, with an optional
 * footer row for paging and an optional empty view laid over it. A pull calls the presenter's
 * refresh. The presenter answers through updateData, updateDataAdd, errorData and setFootStatus,
 * which rewrite the shared row list and footer state and then redraw the whole adapter. The
 * footer's status decides whether it shows, what it says, and whether binding it or tapping it
 * asks the subclass for the next page.
 */
package com.calvivik.m.commons.buscomponent.listview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvivik.m.commons.buscomponent.listview.pulltorefresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list view: rows from a presenter in a pull-to-refresh RecyclerView, a footer that loads the
 * next page and an empty view.
 */
public abstract class BaseListView extends FrameLayout implements ListContract.ListContractView {
    /**
     * The footer's view type. A row whose viewType equals this value would be built as a footer,
     * so row types must use other values.
     */
    private static final int FOOT_VIEW_TYPE = Integer.MIN_VALUE;

    protected PullToRefreshView mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected ListPresenter mPresenter;

    private final List<ListItem> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean hasFootView;
    private final ViewFactory viewFactory;
    private final View emptyView;
    /**
     * The last status from setFootStatus, 0 until the first call: 2 loads more, 3 means no more, 4
     * means loading failed, and 0 and 1 hide the footer.
     */
    private int footStatus;
    /**
     * Set when binding the footer starts a next-page load and cleared by the next setFootStatus,
     * so only one load runs per answer.
     */
    private boolean loadingNext;

    public BaseListView(Context context) {
        this(context, null);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout = new PullToRefreshView(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setBackgroundColor(setListviewColor());
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // These hooks run from this constructor, before any subclass field initializers, so
        // overrides must not rely on the subclass's own fields.
        mPresenter = createPresenter();
        viewFactory = createViewFactory();
        hasFootView = createFootView();
        emptyView = configEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The adapter is set last, so it only reads the presenter, factory and footer flag once
        // they exist.
        mRecyclerView.setAdapter(new Adapter());
    }

    protected abstract ListPresenter createPresenter();

    protected abstract ViewFactory createViewFactory();

    public abstract void loadNext();

    /** The view shown when the list is empty; none by default. */
    protected View configEmptyView() {
        return null;
    }

    /** Whether the list has a footer that loads the next page. */
    protected boolean createFootView() {
        return false;
    }

    protected int setListviewColor() {
        return Color.WHITE;
    }

    public void update(Object... args) {
    }

    public void onRefresh() {
        mPresenter.refresh();
    }

    @Override
    public void updateData(List<ListItem> list) {
        // Null becomes no rows. The rows are copied, so later changes to the caller's list do not
        // reach the adapter.
        List<ListItem> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        showProgress(false);
        if (emptyView != null) {
            // The empty view covers the list only while no rows are held.
            emptyView.setVisibility(items.isEmpty() ? VISIBLE : GONE);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateDataAdd(List<ListItem> list) {
        if (list != null) {
            // Appends without touching the refresh spinner or the empty view.
            items.addAll(list);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void errorData() {
        showProgress(false);
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? VISIBLE : GONE);
        }
    }

    /** May be called from any thread. */
    @Override
    public void setFootStatus(int status, boolean show) {
        // Posted to the main thread, so the state change and the redraw happen on the thread that
        // owns the views.
        mainHandler.post(() -> {
            footStatus = status;
            loadingNext = false;
            mRecyclerView.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public void showProgress(boolean show) {
        mRefreshLayout.setRefreshEnable(show);
    }

    @Override
    public void updateCount(Object paging) {
    }

    private boolean footShown() {
        // For example, with a footer, status 1 (an empty first page) hides it, while 2, 3 and 4
        // add one row after the items.
        return hasFootView && footStatus >= 2;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size() + (footShown() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the rows is the footer, which getItemCount adds only when it is
            // shown.
            return position < items.size() ? items.get(position).viewType : FOOT_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == FOOT_VIEW_TYPE) {
                TextView foot = new TextView(getContext());
                foot.setGravity(Gravity.CENTER);
                foot.setPadding(0, 24, 0, 24);
                foot.setOnClickListener(v -> {
                    if (footStatus == 4) {
                        loadNext();
                    }
                });
                view = foot;
            } else {
                view = viewFactory.createView(viewType);
                // A factory with no view for the type gets a blank placeholder. Binding then
                // leaves the placeholder alone because it is no BaseListItemView.
                if (view == null) {
                    view = new View(getContext());
                }
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < items.size()) {
                if (holder.itemView instanceof BaseListItemView) {
                    ListItem item = items.get(position);
                    ((BaseListItemView) holder.itemView).update(item.data,
                            item.extra != null ? item.extra : item.tag, position, item.recommend);
                }
                return;
            }
            TextView foot = (TextView) holder.itemView;
            // Any status other than 2 and 3 reaches here only as 4, the failed state that a tap
            // retries.
            foot.setText(footStatus == 2 ? "正在加载…" : footStatus == 3 ? "没有更多了" : "加载失败，点击重试");
            // A full page's footer coming into view loads the next page, once until it answers.
            if (footStatus == 2 && !loadingNext) {
                loadingNext = true;
                // Posted, so loadNext runs after this bind pass rather than inside it.
                mainHandler.post(BaseListView.this::loadNext);
            }
        }
    }
}
