/*
 * Splits fragment view creation into two steps. The framework's call stores the inflater and
 * container, then runs the subclass's one-argument onCreateView, which picks a layout through
 * setContentView. The view that results is returned.
 */
package com.calvivik.m.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that builds its view in {@link #onCreateView(Bundle)} with {@link #setContentView(int)}.
 */
public abstract class BaseFragment extends Fragment {
    protected View contentView;
    private LayoutInflater inflater;
    private ViewGroup container;

    public abstract void onCreateView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        // Null if the subclass never called setContentView.
        return contentView;
    }

    /**
     * Works only during onCreateView, when inflater is set. attachToRoot false leaves attaching
     * the view to the fragment framework.
     */
    public void setContentView(int layoutId) {
        contentView = inflater.inflate(layoutId, container, false);
    }
}
