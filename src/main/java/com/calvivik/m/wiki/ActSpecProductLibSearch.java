package com.calvivik.m.wiki;

import com.calvivik.m.activity.BaseActivity;

/**
 * The product library's search.
 */
public class ActSpecProductLibSearch extends BaseActivity {
}
