package com.calvivik.m.commons.buscomponent.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row of a BaseListView. The list calls {@link #update} with the row's data, its extra (or, when
 * it has none, its tag), its position and its recommend flag.
 */
public abstract class BaseListItemView extends FrameLayout {

    public interface OnClickViewListener {
        void onClickView(View view, Object... values);
    }

    protected OnClickViewListener mOnclickListner;

    public BaseListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void update(Object... args);

    public void setOnClickViewListener(OnClickViewListener listener) {
        mOnclickListner = listener;
    }
}
