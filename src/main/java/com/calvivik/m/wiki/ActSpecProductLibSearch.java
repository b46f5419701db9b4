package com.calvivik.m.wiki;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.data.rxModel.apibean.ProductSearchBean;
import com.calvivik.m.homepage.ProductSearchListView;

/**
 * The product library's search: the agent's history and suggestions, and the products found for a
 * keyword (typed, or a history keyword tapped). "Flag" 99 is the home page's search field (source
 * 2); any other opener is the product library itself (source 4).
 */
public class ActSpecProductLibSearch extends BaseActivity {
    private int from;
    private EditText input;
    private SearchListView historyList;
    private ProductSearchListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_spec_product_lib_search);
        from = getIntent().getIntExtra("Flag", 0) == 99 ? 2 : 4;
        input = findViewById(R.id.search_input);
        historyList = findViewById(R.id.search_history);
        resultList = findViewById(R.id.search_result);
        input.setOnEditorActionListener((v, actionId, event) -> {
            search(input.getText().toString().trim());
            return true;
        });
        historyList.setOnHistoryItemClick((brand, ignored) -> search(brand.getBrandShortName()));
        historyList.update(from);
    }

    private void search(String keyword) {
        input.setText(keyword);
        ProductSearchBean bean = new ProductSearchBean();
        bean.setKeyword(keyword);
        bean.setCompanyId(AppContext.getUserInfo().getCompanyInfo().getCompanyID());
        bean.setRequestFrom(from);
        historyList.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        resultList.update(bean);
    }
}
