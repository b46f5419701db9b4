/*
 * Shows the saved search history as a list that has a title row with a delete button, followed by
 * history item rows. Each call to update hands its arguments to a SearchHistoryPresenter, which
 * loads the rows. Both row kinds share one click listener. A click on the title row's delete
 * button opens a confirmation dialog, and only its positive button asks the presenter to clear the
 * history. Pull-to-refresh is switched off and loadNext is empty, so rows arrive only through
 * update.
 */
package com.calvivik.m.policy.view;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView.OnClickViewListener;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.commons.widgets.view.EBTDialog;
import com.calvivik.m.policy.list.SearchHistoryPresenter;

public class PolicySearchListView extends BaseListView {
    private int mFrom;

    /**
     * Reacts only to a view whose id is delete, which the title row sends. Clicks from item rows
     * with other ids are ignored.
     */
    public OnClickViewListener clickListener = new OnClickViewListener() {
        @Override
        public void onClickView(View v, Object... args) {
            if (v.getId() == R.id.delete) {
                showClearHistoryDialog();
            }
        }
    };

    @Override
    protected ListPresenter createPresenter() {
        // The presenter comes from the protected factory createSearchPresenter. The cast to
        // SearchHistoryPresenter in update and in the dialog relies on it.
        return createSearchPresenter();
    }

    public PolicySearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicySearchListView(Context context) {
        this(context, null);
    }

    public PolicySearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout.setRefreshNeeded(false);
    }

    /**
     * Left empty because there is no paging: update loads the whole list at once.
     */
    @Override
    public void loadNext() {
        //do nothing
    }

    private void showClearHistoryDialog() {
        EBTDialog dialog = new EBTDialog();
        dialog.setMessage("确定清空搜索记录吗？");
        // Clearing goes through the presenter. The negative button only dismisses the dialog.
        dialog.setPositiveButton("清空", v -> ((SearchHistoryPresenter) mPresenter).clearHistory());
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        // Needs the view's context to be an AppCompatActivity to reach its fragment manager. The
        // class's simple name is used as the fragment tag.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                getClass().getSimpleName());
    }

    @Override
    protected ViewFactory createViewFactory() {
        // View type 0 builds a title row and type 1 builds a history item, both wired to
        // clickListener. Any other type returns null.
        return viewType -> {
            if (viewType == 0) {
                SearchHistoryTitleView titleView =
                        new SearchHistoryTitleView(getContext());
                titleView.setOnClickViewListener(clickListener);
                return titleView;
            } else if (viewType == 1) {
                SearchHistoryItemView itemView =
                        new SearchHistoryItemView(getContext());
                itemView.setOnClickViewListener(clickListener);
                return itemView;
            }
            return null;
        };
    }

    protected SearchHistoryPresenter createSearchPresenter() {
        return new SearchHistoryPresenter(getContext(), this);
    }

    @Override
    public void update(Object... objs) {
        super.update(objs);
        // objs[0] must be an Integer. The whole array, not just that value, is passed on to
        // loadNew.
        mFrom = (Integer) objs[0];
        ((SearchHistoryPresenter) mPresenter).loadNew(objs);
    }
}
