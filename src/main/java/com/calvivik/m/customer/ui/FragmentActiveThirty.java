/*
 * Shows a ListViewActivieThirty and fills it from the "from" integer in the fragment's arguments.
 * onCreateView sets the layout, binds the list and schedules the first refresh, and onDestroy
 * unbinds it. updateListView reads getArguments(), so the fragment needs the arguments that
 * newInstance sets.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.fragment.BaseFragment;

public class FragmentActiveThirty extends BaseFragment {

    @BindView(R.id.list_view)
    ListViewActivieThirty mListView;
    Unbinder unbinder;


    /**
     * The value is kept under "from" and read again on each refresh; for example, newInstance(2)
     * makes every update call mListView.update(2).
     */
    public static FragmentActiveThirty newInstance(int from) {

        FragmentActiveThirty fragment = new FragmentActiveThirty();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_active_30_customers);
        unbinder = ButterKnife.bind(this, contentView);
        // The first refresh runs 300 ms after the view is set up, on the main thread, unless the
        // fragment was destroyed by then and its list unbound.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListView != null) {
                    refreshList();
                }
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets mListView to null, which the delayed runnable checks before refreshing.
        unbinder.unbind();
    }

    /**
     * Public entry for a refresh; it uses mListView without a null check, so call it only while
     * the view is bound.
     */
    public void refreshList() {
        updateListView();
    }

    private void updateListView() {
        mListView.update(getArguments().getInt("from"));
    }
}
