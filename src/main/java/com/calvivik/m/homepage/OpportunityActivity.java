/*
 * Shows an OpportunityContentView and calls its update only after it has become the content view.
 */
package com.calvivik.m.homepage;

import android.os.Bundle;

import com.calvivik.m.activity.BaseActivity;

/**
 * 商机: the agent's opportunities, alerts and cloud messages.
 */
public class OpportunityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpportunityContentView content = new OpportunityContentView(this);
        setContentView(content);
        content.update();
    }
}
