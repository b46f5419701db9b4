package com.calvivik.m.policy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.policy.view.PolicySearchListView;
import com.calvivik.m.policy.view.PolicySearchResultView;

/**
 * The proposal/product search: the agent's recent keywords until a keyword is searched, then what
 * it finds. Clearing the field brings the history back.
 */
public class ActPolicySearch extends BaseActivity {
    /** The history's screen: this search (2 is the home page's, 4 the product library's). */
    static final int FROM = 3;

    private PolicySearchListView historyList;
    private PolicySearchResultView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_policy_search);
        EditText input = findViewById(R.id.search_input);
        historyList = findViewById(R.id.policy_search_history);
        resultList = findViewById(R.id.policy_search_result);
        input.setOnEditorActionListener((v, actionId, event) -> {
            search(input.getText().toString().trim());
            return true;
        });
        historyList.update(FROM);
    }

    private void search(String keyword) {
        boolean none = TextUtils.isEmpty(keyword);
        resultList.update(none ? null : keyword);
        resultList.setVisibility(none ? View.GONE : View.VISIBLE);
        historyList.setVisibility(none ? View.VISIBLE : View.GONE);
        if (none) {
            historyList.update(FROM);
        }
    }
}
