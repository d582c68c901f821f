/*
 * Shows one featured food (name, image and description) in the list header and pages through the
 * restaurants that serve it, 20 per request. onCreate reads the intent extras and builds the
 * page-0 URL in either the "near" form (current latitude and longitude) or the "city" form
 * (refId). linkInternet then fetches that page and creates the adapter. After that, onScroll
 * records the last visible position, and onScrollStateChanged, when the list stops at the footer,
 * rebuilds url for the next page and calls LinkIntentForPageData, which appends restaurants not
 * already present. curPage and url are shared across these steps.
 */
package com.galsadex.kuaile.model.b_discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Near_Restaurants_Adapter;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.RestaurantList_And_Count_Bean;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class FeatureDetailActivity extends Activity implements AbsListView.OnScrollListener {

	View listHeader;
	
	TextView featureFoodName;
	NetworkImageView image;
	TextView brief;
	TextView nameTextView;
	ListView restaurantListView;
	
	String name;
	String imgName;
	String description;
	long id;
	long refId;
	
	Context context;
	/**
	 * Highest page number already requested; page 0 is the one linkInternet loads.
	 */
	int curPage = 0;
	
	Near_Restaurants_Adapter restAdapter;
	View listFooter;
	Handler handler;
	
	/**
	 * Last visible list position from the latest onScroll, counting the header and footer rows.
	 */
	int visibleLastIndex;
	int visibleItemCount;
	
	String url;
	String fromWhere;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feature_detail);
		
		context = this;
		
		curPage = 0;
		
		Intent intent = getIntent();
		
		listHeader = getLayoutInflater().inflate(R.layout.feature_detail_header, null);
		
		featureFoodName = (TextView) findViewById(R.id.featureFoodName);
		image = (NetworkImageView) listHeader.findViewById(R.id.image);
		brief = (TextView) listHeader.findViewById(R.id.brief);
		nameTextView = (TextView) listHeader.findViewById(R.id.name);
		
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null);
		
		restaurantListView = (ListView) findViewById(R.id.restaurantListView);
		
		findViewById(R.id.back1).setOnClickListener(closeListener);
		findViewById(R.id.back2).setOnClickListener(closeListener);
			
		name = intent.getStringExtra("name");
		imgName = intent.getStringExtra("imgName");
		description = intent.getStringExtra("brief");
		
		featureFoodName.setText(name);
		nameTextView.setText(name);
		image.setImageUrl(GetImagePath.getImagePath(imgName, 0, 0), RequestManager.getImageLoader());
		brief.setText(description);
		
		// Selects the URL form below. Only "near" and "city" are handled; any other value leaves
		// url at null.
		fromWhere = intent.getStringExtra("fromwhere");
		
		// Header and footer are added before any adapter is set, which older ListView versions
		// require. Both are non-selectable, so tapping them fires no item click.
		restaurantListView.addHeaderView(listHeader, null, false);
		restaurantListView.addFooterView(listFooter, null, false);
		listFooter.setVisibility(View.GONE);
		// Negative top padding equal to the footer's height, together with GONE, keeps the footer
		// hidden; the pair is reversed when loading starts.
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
		
		// -1 is the value used when the extra is absent.
		id = intent.getLongExtra("id", -1);
		refId = intent.getLongExtra("refId", -1);
		
		if(fromWhere.equals("near")){
			url = MyApp.IPPathV2 +
					"location/nearby/featuresfood/restaurant/list?key=YOUR_API_KEY"
					+ "&featuresFoodId=" + id 
					+ "&lat=" + MyLatLon.latitude(context)
					+ "&lng=" + MyLatLon.longitude(context)
					+ "&pageSize=20&currentPage=0";
		}else if(fromWhere.equals("city")){
			url = MyApp.IPPathV2 + 
					"city/nearby/featuresfood/restaurant/list?key=YOUR_API_KEY"
					+ "&cityId="+ refId
					+ "&featuresFoodId=" + id 
					+ "&pageSize=20&currentPage=0";			
		}
		
		
		linkInternet();
	}

	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private void linkInternet(){
		Response.Listener<RestaurantList_And_Count_Bean> listener = new Response.Listener<RestaurantList_And_Count_Bean>() {

			@Override
			public void onResponse(RestaurantList_And_Count_Bean response) {
				ArrayList<RestaurantBean> list = response.getRestaurantList();
				ArrayList<Long> idList = new ArrayList<Long>();
				for(RestaurantBean restaurantBean : list){
					idList.add(restaurantBean.getRestaurantId());
				}
				restAdapter = new Near_Restaurants_Adapter(context,
						list, true, false, idList);
				restaurantListView.setAdapter(restAdapter);
				// The scroll listener is registered only here, after restAdapter exists, because
				// onScrollStateChanged reads restAdapter.getCount().
				restaurantListView.setOnScrollListener(FeatureDetailActivity.this);
				restaurantListView.setOnItemClickListener(listViewItemListener);
			}
			
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {	
				// On failure no adapter or scroll listener is set, so paging never starts.
				Toast toast = Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT);
				toast.show();
			}
			
		};
		GsonRequest<RestaurantList_And_Count_Bean> gsonRequest = null;
		gsonRequest = new GsonRequest<RestaurantList_And_Count_Bean>(
				url, RestaurantList_And_Count_Bean.class, listener,
				errorListener);
		
		RequestManager.addRequest(gsonRequest, context);
	}
	
	AdapterView.OnItemClickListener listViewItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			// id is the row id the list reports for the tapped item, passed on as the "id" extra
			// of the restaurant detail screen.
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
		
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible position 15 with 7 rows visible gives 21.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
		// With 20 restaurants, the header is at 0, the items at 1 to 20 and the footer at 21, so
		// lastIndex is 21. A stop with position 21 visible starts paging.
		int itemsLastIndex = restAdapter.getCount() - 1;
		// header and footer views follow the adapter items
		int lastIndex = itemsLastIndex + 2;
		// Counts the full pages held so far. Trace: 20 items give 1 > curPage 0, so page 1 is
		// requested; 40 give 2 > 1, so page 2 is requested. If that page adds 5, then 45 give 2,
		// which is not above 2, so no further request is made.
		int currentPage = restAdapter.getCount() / 20;
		// Created lazily on the first scroll-state change, on the thread that delivers list
		// callbacks.
		if(handler == null){
			handler = new Handler();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			listFooter.setVisibility(View.VISIBLE);
			listFooter.setPadding(0, 0, 0, 0);
			// curPage is raised before the request is sent. While the request is in flight the
			// count is unchanged, so further stops at the footer take the else branch and send
			// nothing.
			if(currentPage > curPage){
				curPage++;
				if(fromWhere.equals("near")){
					url = MyApp.IPPathV2 +
							"location/nearby/featuresfood/restaurant/list?key=YOUR_API_KEY"
							+ "&featuresFoodId=" + id 
							+ "&lat=" + MyLatLon.latitude(context)
							+ "&lng=" + MyLatLon.longitude(context)
							+ "&pageSize=20&currentPage=" + currentPage;
				}else if(fromWhere.equals("city")){
					url = MyApp.IPPathV2 + 
							"city/nearby/featuresfood/restaurant/list?key=YOUR_API_KEY"
							+ "&cityId="+ refId
							+ "&featuresFoodId=" + id 
							+ "&pageSize=20&currentPage=" + currentPage;			
				}
				LinkIntentForPageData();			
			}else{
				// No further page: the footer stays visible for 2000 ms, then is hidden again.
				Runnable rb = new Runnable() {
					public void run() {
						listFooter.setVisibility(View.GONE);
						listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
						handler.removeCallbacks(this);
					}
				};

				handler.postDelayed(rb, 2000);
			}
		}
	}
	
	private void LinkIntentForPageData(){
		Response.Listener<RestaurantList_And_Count_Bean> listener = new Response.Listener<RestaurantList_And_Count_Bean>() {
			public void onResponse(RestaurantList_And_Count_Bean response) {
				ArrayList<RestaurantBean> list = response.getRestaurantList();
				if(list != null && list.size() > 0){
					for(RestaurantBean restaurantBean : list){
						// Restaurants already in the adapter are skipped, so overlapping pages add
						// no duplicates.
						if(!restAdapter.checkIsRepeat(restaurantBean.getRestaurantId())){
							restAdapter.addItem(restaurantBean);
						}
					}
					
					restAdapter.notifyDataSetChanged();
				}
				// The footer is hidden whether or not the page had any items.
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// The page was not loaded, so the next idle at the footer asks for it again.
				curPage--;
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};

		GsonRequest<RestaurantList_And_Count_Bean> gsonRequest = null;
		gsonRequest = new GsonRequest<RestaurantList_And_Count_Bean>(
				url, RestaurantList_And_Count_Bean.class, listener,
				errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}
}
