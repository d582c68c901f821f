/*
 * Lists featured foods in pages of 20, either near the current location or in the city given by
 * refId, and opens FeatureDetailActivity for a tapped entry. onCreate adds a hidden footer, builds
 * the page-0 URL from the "fromWhere" extra and calls linkInternet. linkInternet creates the
 * adapter and only then registers this activity as the scroll listener. onScroll keeps the last
 * visible position. On an idle stop at the footer, onScrollStateChanged raises curPage, rebuilds
 * url and calls LinkIntentForPageData, which appends entries whose ids are not already in the
 * adapter.
 */
package com.galsadex.kuaile.model.b_discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.MoreFeatureFoodAdapter;
import com.galsadex.kuaile.bean.FeatureFoodBean;
import com.galsadex.kuaile.bean.FeatureFoodListBean;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class MoreFeatureFoodActivity extends Activity implements AbsListView.OnScrollListener {
	
	View listFooter;
	ListView featureFoodList;
	MoreFeatureFoodAdapter adapter;
	/**
	 * Value of the "id" extra. It is used as cityId in the city URL and passed on as "refId".
	 */
	long refId;
	Context context;
	String fromWhere;
	String url;
	/**
	 * Highest page number already requested; page 0 is the one linkInternet loads.
	 */
	int curPage = 0;
	Handler handler;
	int visibleItemCount;
	int visibleLastIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feature_food);
		
		context = this;
		
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null);
		
		featureFoodList = (ListView) findViewById(R.id.featureFoodList);
		// The footer is added before any adapter is set, as non-selectable, so tapping it fires no
		// item click.
		featureFoodList.addFooterView(listFooter, null, false);
		listFooter.setVisibility(View.GONE);
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
		
		Intent intent = getIntent();
		refId = intent.getLongExtra("id", -1);
		// The key read here is "fromWhere", while the detail screen reads "fromwhere", the key
		// used when starting it below.
		fromWhere = intent.getStringExtra("fromWhere");
		
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		
		if(fromWhere.equals("near")){
			url = MyApp.IPPathV2 + 
					"location/nearby/featuresfood/list?key=YOUR_API_KEY"
					+ "&lat=" + MyLatLon.latitude(context)
					+ "&lng=" + MyLatLon.longitude(context)
					+ "&pageSize=20&currentPage=" + 0;
		}else if(fromWhere.equals("city")){
			url = MyApp.IPPathV2 + 
					"city/nearby/featuresfood/list?key=YOUR_API_KEY"
					+ "&cityId="+ refId
					+ "&pageSize=20&currentPage=" + 0;
		}
		
		linkInternet();
	}
	
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private void linkInternet(){
		Response.Listener<FeatureFoodListBean> listener = new Response.Listener<FeatureFoodListBean>() {

			@Override
			public void onResponse(FeatureFoodListBean response) {
				// Declared final so that the click listener below can read it.
				final ArrayList<FeatureFoodBean> featuresFoodList = response.getFeaturesFoodList();
				ArrayList<Long> idList = new ArrayList<Long>();
				if(featuresFoodList != null){
					for(FeatureFoodBean featureFoodBean : featuresFoodList){
						idList.add(featureFoodBean.getId());
					}
				}
				adapter =  new MoreFeatureFoodAdapter(context, featuresFoodList, idList);
				featureFoodList.setAdapter(adapter);
				featureFoodList.setOnScrollListener(MoreFeatureFoodActivity.this);
				// With a null list the adapter is still set, but no item click listener is
				// registered.
				if(featuresFoodList != null){
					featureFoodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(context, FeatureDetailActivity.class);
							intent.putExtra("refId", refId);
							intent.putExtra("id", id);
							// There is no header view, so position maps straight to an index in
							// this first-page list. id is the adapter's row id and becomes the
							// detail screen's "id" extra, while refId carries the city.
							FeatureFoodBean bean = featuresFoodList.get(position);
							intent.putExtra("name", bean.getName());
							intent.putExtra("imgName", bean.getImgName());
							intent.putExtra("brief", bean.getDescription());
							intent.putExtra("fromwhere", fromWhere);
							context.startActivity(intent);
						}
						
					});
				}
			}
			
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {	
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
			
		};
		GsonRequest<FeatureFoodListBean> gsonRequest = null;
		gsonRequest = new GsonRequest<FeatureFoodListBean>(
				url, FeatureFoodListBean.class, listener,
				errorListener);
		
		RequestManager.addRequest(gsonRequest, context);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible position 10 with 8 rows visible gives 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the footer follows the items here, so with 20 entries at positions 0 to 19 and the
		// footer at 20, lastIndex is 20.
		int itemsLastIndex = adapter.getCount() - 1;
		// the footer view follows the adapter items
		int lastIndex = itemsLastIndex + 1;
		// Counts the full pages held so far. Trace: 20 entries give 1 > curPage 0, so page 1 is
		// requested. After a short page, such as 25 entries, 25 / 20 = 1 is not above curPage 1,
		// so no further request is made.
		int currentPage = adapter.getCount() / 20;
		if(handler == null){
			handler = new Handler();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			listFooter.setVisibility(View.VISIBLE);
			listFooter.setPadding(0, 0, 0, 0);
			// curPage is raised before the request is sent, so stops at the footer while it is in
			// flight take the else branch instead.
			if(currentPage > curPage){
				curPage++;
				if(fromWhere.equals("near")){
					url = MyApp.IPPathV2 + 
							"location/nearby/featuresfood/list?key=YOUR_API_KEY"
							+ "&lat=" + MyLatLon.latitude(context)
							+ "&lng=" + MyLatLon.longitude(context)
							+ "&pageSize=20&currentPage=" + currentPage;
				}else if(fromWhere.equals("city")){
					url = MyApp.IPPathV2 + 
							"city/nearby/featuresfood/list?key=YOUR_API_KEY"
							+ "&cityId="+ refId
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
		Response.Listener<FeatureFoodListBean> listener = new Response.Listener<FeatureFoodListBean>() {
			public void onResponse(FeatureFoodListBean response) {
				ArrayList<FeatureFoodBean> list = response.getFeaturesFoodList();
				if(list != null && list.size() > 0){
					for(FeatureFoodBean featurefoodBean : list){
						// Entries whose id is already in the adapter are skipped, so overlapping
						// pages add no duplicates.
						if(!adapter.checkIsRepeat(featurefoodBean.getId())){
							adapter.addItem(featurefoodBean);
						}
					}
					
					adapter.notifyDataSetChanged();
				}
				// The footer is hidden whether or not the page had any entries.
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

		GsonRequest<FeatureFoodListBean> gsonRequest = null;
		gsonRequest = new GsonRequest<FeatureFoodListBean>(
				url, FeatureFoodListBean.class, listener,
				errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}

}
