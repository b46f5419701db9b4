package com.calvivik.m.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calvivik.m.commons.widgets.BaseRxFragment;

/**
 * A customer page's tab that loads the first time each of its views is shown (onLazyLoad).
 */
public abstract class BaseLazyFragment extends BaseRxFragment {
    private boolean loaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isHidden()) {
            lazyLoadOnce();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            lazyLoadOnce();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    private void lazyLoadOnce() {
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        }
    }

    /** The first time the tab is shown. */
    public void onLazyLoad() {
    }
}
