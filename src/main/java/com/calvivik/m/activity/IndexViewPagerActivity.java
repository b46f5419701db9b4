/*
 * Shows a swipeable intro of full-screen images with a row of indicator dots and a button that
 * opens login and closes this screen. Page swipes and dot taps both go through selectDot. It
 * disables the dot of the current page and re-enables the previous one, and currentIndex records
 * which dot is disabled. A dot tap also moves the pager, and the button shows only while the last
 * page is selected.
 */
package com.calvivik.m.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.calvivik.cibaobao.R;
import com.calvivik.m.adapter.PageAdapter;

import java.util.ArrayList;
import java.util.List;

public class IndexViewPagerActivity extends Activity implements OnPageChangeListener, OnClickListener {
	private PageAdapter pageAdapter;
	private List<View> pageViews;
	/**
	 * Its length sets the number of pages, the number of dots read from the layout, and which page
	 * reveals the button.
	 */
	private static final int[] pageImages = { R.drawable.index1, R.drawable.index2,
		R.drawable.index3, R.drawable.index4};
	private ViewPager viewPager;
	private ImageView[] dotViews;

	private Button button;

	public void onCreate(Bundle savedInstanceState) {

		
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_main_yd);

		button = (Button) findViewById(R.id.button);

		pageViews = new ArrayList<View>();

		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		for (int i = 0; i < pageImages.length; i++) {
			ImageView imageView = new ImageView(this);

			imageView.setLayoutParams(layoutParams);
			imageView.setImageResource(pageImages[i]);
			imageView.setScaleType(ScaleType.FIT_XY);
			pageViews.add(imageView);
		}
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		pageAdapter = new PageAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(this);

		initDots();
		
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(IndexViewPagerActivity.this, LoginActivity.class);
				IndexViewPagerActivity.this.startActivity(intent);
				IndexViewPagerActivity.this.finish();
				
			}


		});

	}
		

	private void initDots() {


		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll);

		dotViews = new ImageView[pageImages.length];

		for (int i = 0; i < pageImages.length; i++) {
			// Dots are the first children of the ll layout, so it must hold at least as many
			// ImageView children as there are images; each tag stores its page index for onClick.
			dotViews[i] = (ImageView)linearLayout.getChildAt(i);
			dotViews[i].setEnabled(true);
			dotViews[i].setOnClickListener(this);
			dotViews[i].setTag(i); 
		}

		currentIndex = 0;
		// A disabled dot marks the current page, and page 0 starts selected.
		dotViews[currentIndex].setEnabled(false);
	}

	private int currentIndex;



	private void setCurrentPage(int position) {
		if (position < 0 || position >= pageImages.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * Skips out-of-range positions and the current one; otherwise it swaps which dot is disabled.
	 * Example: on page 0, selecting 2 disables dot 2, re-enables dot 0 and sets currentIndex to 2.
	 */
	private void selectDot(int position) {
		if (position < 0 || position > pageImages.length - 1|| currentIndex == position) {
			return;
		}
		dotViews[position].setEnabled(false);
		dotViews[currentIndex].setEnabled(true);

		currentIndex = position;
	}



	public void onPageScrollStateChanged(int state) {

	}


	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}


	public void onPageSelected(int position) {
		selectDot(position);
		// With four images, only position 3 shows the button; moving back to an earlier page hides
		// it again.
		if (position == pageImages.length - 1){
			button.setVisibility(View.VISIBLE);
			
		}else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * If the pager reports the new page through onPageSelected, selectDot has already run there,
	 * and this call returns early because currentIndex already matches.
	 */
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		setCurrentPage(position);
		selectDot(position);
	}




}
