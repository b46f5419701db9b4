package com.calvivik.m.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card of the home dashboard; each fills itself from its layout and data.
 */
public class HomeCardView extends FrameLayout {

    public HomeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
