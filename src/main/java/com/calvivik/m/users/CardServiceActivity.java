package com.calvivik.m.users;

import android.os.Bundle;

import com.calvivik.m.commons.widgets.BaseActivity;

/**
 * 增员相册: hosts the agent's album list and reloads it each time it comes to the front, so an
 * entry added or edited in the editor shows on return.
 */
public class CardServiceActivity extends BaseActivity {
    private CardServiceContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new CardServiceContent(this);
        setContentView(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        content.update();
    }
}
