package com.calvivik.m.commons.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * A screen with a presenter: sets its layout, binds its views, then lets the subclass and its
 * presenter start.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentResource());
        ButterKnife.bind(this);
        mPresenter = createPresenter();
        onActivityCreate();
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        onActivityDestroy();
        super.onDestroy();
    }

    protected abstract void onActivityCreate();

    protected abstract void onActivityDestroy();

    protected abstract Presenter createPresenter();

    protected abstract int setContentResource();
}
