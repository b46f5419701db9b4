package com.calvivik.m.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.ui.FragmentCustomerMain;
import com.calvivik.m.homepage.DynamicFragment;
import com.calvivik.m.homepage.OpportunityActivity;
import com.calvivik.m.policy.ActChoosePolicy;
import com.calvivik.m.policy.ActPolicyProposals;
import com.calvivik.m.users.CardServiceActivity;

/**
 * The main screen a logged-in agent reaches: the tabs, and a menu entry to each screen that
 * nothing else opens.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        tabs.check(R.id.tab_home);
    }

    /** Shows the tab's fragment, made on first use, and hides the others. */
    private void showTab(int tabId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        Fragment tab = manager.findFragmentByTag(String.valueOf(tabId));
        if (tab == null) {
            transaction.add(R.id.main_content, newTab(tabId), String.valueOf(tabId));
        } else {
            transaction.show(tab);
        }
        transaction.commitNow();
    }

    private Fragment newTab(int tabId) {
        if (tabId == R.id.tab_customer) {
            return FragmentCustomerMain.newInstance();
        }
        return new DynamicFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.main_proposals, Menu.NONE, "计划书");
        menu.add(Menu.NONE, R.id.main_products, Menu.NONE, "产品");
        menu.add(Menu.NONE, R.id.main_opportunities, Menu.NONE, "商机");
        menu.add(Menu.NONE, R.id.main_card_service, Menu.NONE, "增员相册");
        menu.add(Menu.NONE, R.id.main_settings, Menu.NONE, "设置");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.main_card_service) {
            startActivity(new Intent(this, CardServiceActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.main_proposals) {
            startActivity(new Intent(this, ActPolicyProposals.class));
            return true;
        }
        if (item.getItemId() == R.id.main_products) {
            startActivity(new Intent(this, ActChoosePolicy.class));
            return true;
        }
        if (item.getItemId() == R.id.main_opportunities) {
            startActivity(new Intent(this, OpportunityActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
