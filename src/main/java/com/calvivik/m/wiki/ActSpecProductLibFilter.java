package com.calvivik.m.wiki;

import com.calvivik.m.activity.BaseActivity;

/**
 * The product library's brand filter.
 */
public class ActSpecProductLibFilter extends BaseActivity {
}
