package com.calvivik.m;

import com.calvivik.cibaobao.R;

/**
 * Resource arrays the widgets read their XML attributes with.
 */
public class AppResources {

    public static class Styleable {
        /** 0 checked (boolean), 1 label (string). */
        public static final int[] RadioCell = R.styleable.RadioCell;
    }
}
