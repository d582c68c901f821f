/*
 * Shows search results for the "str" intent extra in a three-page ViewPager, with a row of tab
 * layouts in buttonLayout. onCreate clears the three MyApp run flags, inflates the pages and
 * builds the restaurant results on page 0 at once. Pages 1 and 2 are filled from changeBtnState
 * the first time they are selected while their flag is still false. Tabs and pages stay in step
 * both ways: a tab click sets the current item, and a page change updates the tab states through
 * changeBtnState.
 */
package com.galsadex.kuaile.model.b_discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.MainPagerAdapter;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DiscoverSearchResultActivity extends Activity {
	
	ViewPager viewPager;
	private List<View> views;
	LinearLayout buttonLayout;
	Context context;
	View listFooter;
	SearchRestaurantResult searRestaurantResult;
	
	String url;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cleared here so that the flag checks in changeBtnState start from false for this search.
		MyApp.searchscenicsportHavaRun = false;
		MyApp.searcharticleHavaRun = false;
		MyApp.searchrestaurantHavaRun = false;
		
		setContentView(R.layout.activity_search_result);	
		
		context = this;
		
		findViewById(R.id.search_back1).setOnClickListener(backListener);
		findViewById(R.id.search_back2).setOnClickListener(backListener);
		viewPager = (ViewPager) findViewById(R.id.search_viewPager);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		
		// This single footer instance is handed to every result page built below.
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null);
		
		searchStr = getIntent().getStringExtra("str");
		
		initViewPager();

		View restaurantPager = views.get(0);
		try {
			searRestaurantResult = new SearchRestaurantResult(this, restaurantPager,
					this, searchStr, listFooter);
			searRestaurantResult.SetData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}	

	@SuppressLint("InflateParams")
	private void initViewPager() {
		// The order here fixes the page indexes. Index 0 gets the restaurant results, 1 the
		// scenic-sport results and 2 the article results, and this order must match the order of
		// the tabs in buttonLayout.
		int[] ids = new int[] { R.layout.discover_pager_a,
				R.layout.discover_pager_b, R.layout.discover_pager_c, };
		views = new ArrayList<View>();
		View v = null;
		for(int i=0; i<ids.length; i++){
			v = LayoutInflater.from(this).inflate(ids[i], null);
			views.add(v);
		}
		
		viewPager.setAdapter(new MainPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeBtnState(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		SetChangePageClick();
	}

	/**
	 * Index of the tab currently shown as selected. It starts at 0, matching the first page.
	 */
	int lastId;

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void SetChangePageClick() {
		int childCount = buttonLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			LinearLayout childLayout = (LinearLayout) buttonLayout.getChildAt(i);
			// The child index doubles as the page index, so tab i opens page i.
			childLayout.setTag(i);
			childLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					viewPager.setCurrentItem(tag);
				}
			});
		}
	}

	/**
	 * Disables both children of the newly selected tab and re-enables those of the previous one,
	 * then records the new index and loads that page's results if its flag is still false.
	 * Example: going from page 0 to page 2 disables tab 2, enables tab 0, sets lastId to 2 and
	 * builds SearchArticleResult on views.get(2).
	 */
	private void changeBtnState(int id) {
		LinearLayout linearlayout = (LinearLayout) buttonLayout.getChildAt(id);
		linearlayout.getChildAt(0).setEnabled(false);
		linearlayout.getChildAt(1).setEnabled(false);

		LinearLayout lastLayout = (LinearLayout) buttonLayout.getChildAt(lastId);
		lastLayout.getChildAt(0).setEnabled(true);
		lastLayout.getChildAt(1).setEnabled(true);
		
		lastId = id;
		
		// Page 0 needs no case, since its results were built in onCreate.
		switch(id){
		case 1:
			if(!MyApp.searchscenicsportHavaRun){
				SearchScenicSportResult ssr;
				try {
					ssr = new SearchScenicSportResult(context, views.get(1), searchStr, listFooter);
					ssr.SetData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	
			}
			
			break;
		case 2:
			if(!MyApp.searcharticleHavaRun){
				SearchArticleResult searchArticle;
				try {
					searchArticle = new SearchArticleResult(context, views.get(2), searchStr, listFooter);
					searchArticle.SetData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			

			break;
		default:
			break;
		}
		
	}

	String searchStr;
}
