/*
 * Lets the user pick one brand (company) from a grid, or one main contract (risk) from a list,
 * chosen by the integer "Page" extra: 0 for companies, 1 for risks. initViews wires the clicks,
 * reads the extras, sets the title and which view is visible, then loads data. Companies come from
 * PolicyApi through a callback, and risks for the "ID" extra come straight from a WikiProvider.
 * The loaded list goes into a new adapter preselected with the "PID" extra, or the empty view is
 * shown instead. Pressing complete returns the adapter's selection with RESULT_OK and finishes.
 */
package com.calvivik.m.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.adapter.CompanyAdapter;
import com.calvivik.m.customer.adapter.RiskAdapter;
import com.calvivik.m.customer.entity.CompanyBean;
import com.calvivik.m.customer.entity.RiskBean;
import com.calvivik.m.customer.net.api.PolicyApi;
import com.calvivik.m.customer.net.json.PolicyAllJson;
import com.calvivik.m.data.provider.WikiProvider;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.proposal_v2.retrofit.ResponseError;

import java.util.ArrayList;
import java.util.List;

public class CheckCompanyOrRiskActivity extends Activity implements View.OnClickListener{

	private ListView mListView;
	private GridView companyGrid;
	private List<RiskBean> listData = new ArrayList<>();
	private List<CompanyBean> companyList = new ArrayList<>();
	
	/**
	 * Stays -1 when the intent has no extras; any value other than 0 or 1 leaves title, data and
	 * empty view untouched, and complete then just finishes.
	 */
	private int pageType = -1;

	private ImageView backButton;
	private TextView completeButton;

	/**
	 * Sent as the page number with Integer.MAX_VALUE as the page size, so a single request asks
	 * for all companies.
	 */
	private int pageIndex = 1;
	
	private CompanyAdapter companyAdapter;
	private RiskAdapter riskAdapter;
	
	private String itemId;
	private String parentId;
	
	private TextView titleView;
	private TextView emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_or_risk_check);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_title);
		completeButton = (TextView) findViewById(R.id.top_complete);
		backButton = (ImageView) findViewById(R.id.top_back);
		emptyView = (TextView) findViewById(R.id.empty);
		companyGrid = (GridView) findViewById(R.id.grid_company);
		mListView = (ListView) findViewById(R.id.list_risk);

		// Listeners and arguments come first because updateTitle and loadData both branch on
		// pageType.
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		setListeners();
		readArguments();
		updateTitle();
		loadData();
	}
	
	private void loadData(){
		WikiProvider provider = new WikiProvider(this);
		if (pageType == 0){//公司
			loadCompanies();
		}else if (pageType == 1){//主约
			// The risks are returned directly, with no callback; a null or empty list shows the
			// empty view instead of an adapter.
			listData = provider.getRisksById(itemId);
			if (listData != null && listData.size() > 0){
				setupAdapter();
			}else{
				setEmpty();
			}
		}
	}

	private void readArguments(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			// If extras exist but lack "Page", getInt gives 0 and the company page is chosen.
			pageType = bundle.getInt("Page");
			if (bundle.containsKey("ID"))
				itemId = bundle.getString("ID");
			// parentId stays null unless "PID" is present; setupAdapter uses it to preselect an
			// item.
			if(bundle.getString("PID") != null){
				parentId = bundle.getString("PID");
			}
		}
	}

	private void loadCompanies(){
		PolicyApi.getInstance(getApplicationContext())
				.loadPolicyAll(pageIndex, Integer.MAX_VALUE,
						new PolicyApi.PolicyCallback() {
							@Override
							public void onSuccess(PolicyAllJson data) {
								// A null result does nothing: no adapter and no empty view are
								// shown.
								if (data == null)
									return;
								companyList = data.companyList;
								if (companyList == null || companyList.size() <= 0)
									setEmpty();
								else
									setupAdapter();
							}

							@Override
							public void onFailure(ResponseError error) {
								// Failure and error both show the same network toast and leave the
								// view without an adapter.
								ToastUtils.show(CheckCompanyOrRiskActivity.this, getString(R.string.network_fail));
							}

							@Override
							public void onError(Throwable throwable) {
								ToastUtils.show(CheckCompanyOrRiskActivity.this, getString(R.string.network_fail));
							}
						});
	}
	
	private void setListeners(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//risk
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Items can only be clicked once the list has an adapter, and only setupAdapter
				// sets one, so riskAdapter is set by then; the same holds for companyAdapter
				// below.
				riskAdapter.setSelectedPosition(position);
			}
		});
		
		companyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {//company
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
					companyAdapter.setSelectedPosition(position);
			}
		});
	}

	/**
	 * Builds a new adapter from the current list each time it is called, and preselects parentId
	 * when it is not empty.
	 */
	private void setupAdapter(){
		if (pageType == 0){
			companyAdapter = new CompanyAdapter(this, companyList);
			if(!TextUtils.isEmpty(parentId)){
				companyAdapter.setSelectedId(parentId);
			}
			companyGrid.setAdapter(companyAdapter);
		}else if (pageType == 1){
			riskAdapter = new RiskAdapter(this, listData);
			if(!TextUtils.isEmpty(parentId)){
				riskAdapter.setSelectedId(parentId);
			}
			mListView.setAdapter(riskAdapter);
		}
	}

	private void updateTitle() {
		if (pageType == 0) {
			titleView.setText("选择品牌");
			companyGrid.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else if (pageType == 1) {
			titleView.setText("选择主约");
			companyGrid.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the container for the current page and shows emptyView with a message instead.
	 */
	private void setEmpty(){
		if (pageType == 0){
			companyGrid.setVisibility(View.GONE);
			emptyView.setText("没有品牌");
		}
		else if (pageType == 1){
			mListView.setVisibility(View.GONE);
			emptyView.setText("没有主约");
		}
		emptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * With no adapter (empty or failed load), it finishes without setResult, so the caller gets
	 * the Activity default of RESULT_CANCELED. The launching intent is reused, so its own extras
	 * go back too, next to DataForReturn and the autoboxed Page.
	 */
	private void onComplete(){
		if (pageType == 0){
			if (companyAdapter != null){
				CompanyBean company = companyAdapter.getSelectedCompany();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("DataForReturn", company);
				bundle.putSerializable("Page", pageType);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);				
			}
		}else if (pageType == 1){
			if (riskAdapter != null){
				RiskBean risk = riskAdapter.getSelectedRisk();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("DataForReturn", risk);
				bundle.putSerializable("Page", pageType);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);				
			}
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.top_complete:
			onComplete();
			break;
		// Back finishes with no result set.
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

}
