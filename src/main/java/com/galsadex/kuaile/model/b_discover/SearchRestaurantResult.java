/*
 * Shows the restaurant tab of a search, using the same flow as the other result tabs. The
 * constructor encodes the query and builds a page-0 URL with the device location. SetData loads
 * page 0 under a progress dialog, with a 20 s timeout and one retry, and attaches the adapter and
 * listeners only when results come back. Scroll callbacks detect when the list has come to rest on
 * the footer. If every loaded page was full, they rebuild url for the next page and call
 * LinkIntentForPageData, which appends new restaurants. curPage, url and the footer are shared
 * state, so paging depends on SetData having installed restAdapter first.
 */
package com.galsadex.kuaile.model.b_discover;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Near_Restaurants_Adapter;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.SearchResultBean;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchRestaurantResult implements OnScrollListener{

	Context context;
	View restaurantPager;
	Near_Restaurants_Adapter restAdapter;
	DiscoverSearchResultActivity searchResult;
	String searchStr;
	ListView listView;

	// 创建一个footerview加在listview最后
	View listFooter; // foot view
	/**
	 * Last visible adapter position, written by onScroll and checked against the footer position
	 * in onScrollStateChanged.
	 */
	int visibleLastIndex;
	int visibleItemCount;
	/**
	 * Created on the first scroll-state change on the UI thread, so the delayed footer-hiding task
	 * runs on that thread.
	 */
	Handler handler; // 消息队列

	String url;//连接的地址
	TextView noContent;
	/**
	 * Last page number requested; compared with the number of full pages the adapter holds, and
	 * decremented when a page request fails.
	 */
	int curPage = 0;// 分页控制

	public SearchRestaurantResult(Context context, View restaurantPager,
			DiscoverSearchResultActivity searchResult, String searchStr, View listFooter) throws UnsupportedEncodingException {
		this.context = context;
		this.restaurantPager = restaurantPager;
		this.searchResult = searchResult;
		// Encoded before any URL is built, so "a b" is sent as a+b; later page URLs reuse this
		// encoded value.
		this.searchStr = URLEncoder.encode(searchStr,"UTF-8");

		listView = (ListView)restaurantPager.findViewById(R.id.restaurant);
		this.listFooter = listFooter;
		listView.addFooterView(listFooter, null, false); // not selectable: tapping it fires no item click
		listFooter.setVisibility(View.GONE);// 设置footerview不可见
		// Hides the footer and collapses it with a negative top padding equal to its height.
		listFooter.setPadding(0,-listFooter.getHeight(), 0, 0);

		noContent = (TextView)restaurantPager.findViewById(R.id.noContent);
		
		//连接
		curPage = 0;
		// Longitude and latitude are read once here for page 0; each later page URL reads them
		// again.
		url = 		MyApp.IPPathV2+"search/restaurant?key=YOUR_API_KEY&lng="+MyLatLon.longitude(context)+"&lat="+MyLatLon.latitude(context)+"&name="+this.searchStr
				+"&memberId="+MyApp.userId+"&pageSize=20&currentPage=0";
	}

	/**
	 * The dialog is cancelable, but cancelling it does not cancel the request, so the listeners
	 * still run afterwards.
	 */
	public void SetData() {// 显示数据

		//loadBar
		final ProgressDialog progressDialog = ProgressDialog.show(context,
				null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		
		Response.Listener<SearchResultBean> mListener = new Response.Listener<SearchResultBean>() {// 响应成功的情形
			@Override
			public void onResponse(SearchResultBean searchResultBean) {

				//显示的listview
				ArrayList<RestaurantBean> restaurantList = searchResultBean.getRestaurantList();
				ArrayList<Long> idList = new ArrayList<Long>();
				// A null or empty list leaves restAdapter unset and shows the no-content view.
				if(restaurantList!=null && restaurantList.size()>0){

					noContent.setVisibility(View.GONE);// 设置为不可见
					for(RestaurantBean restaurantBean:restaurantList){
						idList.add(restaurantBean.getRestaurantId());
					}
					
					// Collapses the footer again before the adapter is attached.
					listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
					restAdapter = new Near_Restaurants_Adapter(
							context, restaurantList, true,false, idList);
					// listview显示
					listView.setAdapter(restAdapter);//显示
					// The scroll listener is attached only here, after restAdapter exists, so
					// onScrollStateChanged never runs without an adapter.
					listView.setOnScrollListener(SearchRestaurantResult.this);//滚动事件监听器
					listView.setOnItemClickListener(listViewItemListener);//item点击事件:点击显示具体信息
				}
				else{
					//设置无信息图片显示
					noContent.setVisibility(View.VISIBLE);// 设置为可见
				}
				
				// Set on every successful response, even an empty one, and left untouched on
				// error.
				MyApp.searchrestaurantHavaRun = true;
				if(progressDialog!=null)
				progressDialog.dismiss();
			}
		};

		Response.ErrorListener eListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(progressDialog!=null)
				progressDialog.dismiss();
				// Only this first-page request shows an error toast.
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};

		GsonRequest<SearchResultBean> gsonRequest = new GsonRequest<SearchResultBean>(url,SearchResultBean.class, mListener,
				eListener);
		// 20 s initial timeout and one retry. Volley grows the timeout by timeout × multiplier, so
		// the retry waits 40 s, and eListener can take about a minute while the dialog stays up.
		// Page requests keep the default policy.
		RetryPolicy retry = new DefaultRetryPolicy(20000, 1, 1.0f);
		gsonRequest.setRetryPolicy(retry);
		RequestManager.addRequest(gsonRequest, context);
	}


	OnItemClickListener listViewItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			// Passes on the row id the ListView takes from the adapter for the tapped position.
			intent.putExtra("id", id);
			context.startActivity(intent);
		}

	};


	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: firstVisibleItem 35 with 6 rows visible gives 40, the footer position when 40
		// restaurants are loaded.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = restAdapter.getCount() - 1; // 数据集最后一项的索引
		// Integer division counts full pages: 20 items gives 1, 39 gives 1 and 40 gives 2. A page
		// that adds fewer than 20 new rows therefore ends paging.
		int pageNew = (itemsLastIndex + 1) / 20; // 已加载的整页数

		if (handler == null) {
			handler = new Handler();
		}
		
		// The footer follows the adapter's items directly, so its position is getCount().
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		// Acts only once scrolling has stopped with the footer as the last visible row.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == (lastIndex) ) {// 最好把刷新的逻辑放在滚动停止状态下
			
			listFooter.setVisibility(View.VISIBLE);// 设置footerview可见
			listFooter.setPadding(0, 0, 0, 0);

			// Example: 40 restaurants with curPage 1 gives pageNew 2 > 1, so curPage becomes 2 and
			// currentPage=2 is fetched. With 33 restaurants, pageNew is 1 and the footer just
			// hides.
			if(pageNew > curPage){//有新数据
				curPage++;
				// LinkIntentForPageData builds its request from this field, so it must be updated
				// first.
				url = 		MyApp.IPPathV2+"search/restaurant?key=YOUR_API_KEY&lng="+MyLatLon.longitude(context)+"&lat="+MyLatLon.latitude(context)+"&name="+searchStr
						+"&memberId="+MyApp.userId+"&pageSize=20&currentPage="+pageNew;

				LinkIntentForPageData();
			}
			else{//延迟消失
				// Hides the footer again 2000 ms after it was shown for a stop at the end with no
				// new page.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {

						listFooter.setVisibility(View.GONE);// 设置footerview不可见
						listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);

						handler.removeCallbacks(this);// 移除该任务
					}
				};
				// 把任务交给handler来处理，并设置任务的延时，这里设置的是2秒钟
				handler.postDelayed(runnable, 2000);
			}
		}

	}
	
	/**
	 * Loads the page in url and appends it to restAdapter without a dialog or toast.
	 */
	private void LinkIntentForPageData() {

		//更新的信息
		Response.Listener<SearchResultBean> mListener = new Response.Listener<SearchResultBean>() {// 响应成功的情形
			@Override
			public void onResponse(SearchResultBean searchResultBean) {

				ArrayList<RestaurantBean> restaurantList = searchResultBean.getRestaurantList();

				if(restaurantList!=null && restaurantList.size()>0){

					for(RestaurantBean resbean:restaurantList){
						// Restaurants whose id the adapter already has are skipped, so repeated
						// rows from overlapping pages are dropped.
						if(!restAdapter.checkIsRepeat(resbean.getRestaurantId()))
						restAdapter.addItem(resbean);
					}
					restAdapter.notifyDataSetChanged();
				}

				// Runs for empty pages too, so the footer disappears while curPage stays advanced.
				listFooter.setVisibility(View.GONE);// 设置footerview不可见
				listFooter.setPadding(0,-listFooter.getHeight(), 0, 0);
			}
		};

		Response.ErrorListener eListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// curPage is rolled back after an error, so the next idle stop at the footer
				// requests this page again.
				curPage--;
				listFooter.setVisibility(View.GONE);// 设置footerview不可见
				listFooter.setPadding(0,-listFooter.getHeight(), 0, 0);
			}
		};

		GsonRequest<SearchResultBean> gsonRequest = new GsonRequest<SearchResultBean>(url,SearchResultBean.class, mListener,
				eListener);
		RequestManager.addRequest(gsonRequest, context);
	}
}
