package com.calvivik.m.proposal_v2.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * A checkable view built from its own layout: the views are bound when the constructor returns,
 * and setCheck hands the state to updateCheck.
 */
public abstract class RadioView extends FrameLayout {

    public RadioView(Context context) {
        this(context, null);
    }

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, setContentView(), this);
        ButterKnife.bind(this);
        onBindView();
    }

    protected abstract int setContentView();

    protected abstract void onBindView();

    public abstract void updateCheck(boolean check);

    public void setCheck(boolean check) {
        updateCheck(check);
    }

    protected Context getViewContext() {
        return getContext();
    }
}
