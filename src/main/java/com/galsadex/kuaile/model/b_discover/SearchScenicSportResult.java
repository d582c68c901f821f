/*
 * Shows the scenic-spot tab of a search in the same way as the restaurant and article tabs. The
 * constructor encodes the query and builds the page-0 URL with the device location. SetData
 * fetches that page and, only for a non-empty result, sets up spotadapter with the scroll and
 * click listeners. After a scroll stops on the footer, onScrollStateChanged compares the full
 * pages loaded with curPage and either hides the footer after a delay or rebuilds url and calls
 * LinkIntentForPageData, which appends new spots. These methods share url, curPage and the footer,
 * so SetData must have filled the list before paging can start.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Near_Spot_Adapter;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.bean.SearchResultBean;
import com.galsadex.kuaile.model.a_near.SpotDetailInformationActivity;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchScenicSportResult implements OnScrollListener{

	Context context;
	View sportPager;
	String searchStr;

	ListView listView;
	Near_Spot_Adapter spotadapter;

	// 创建一个footerview加在listview最后
	View listFooter; // foot view
	/**
	 * Position of the last visible row, set by onScroll and compared with the footer position when
	 * scrolling stops.
	 */
	int visibleLastIndex;
	int visibleItemCount;
	/**
	 * Lazily created on the UI thread in onScrollStateChanged and used to delay hiding the footer.
	 */
	Handler handler; // 消息队列
	
	String url;//连接的地址
	TextView noContent;
	/**
	 * Page number last requested; advanced before each page request and rolled back when one
	 * fails.
	 */
	int curPage = 0;// 分页控制

	public SearchScenicSportResult(Context context, View sportPager,String searchStr, View listFooter) throws UnsupportedEncodingException {
		this.context = context;
		this.sportPager = sportPager;
		this.searchStr = searchStr;

		
		// Replaces the raw query with its UTF-8 URL encoding, for example "a b" becomes a+b,
		// before any URL uses it.
		this.searchStr = URLEncoder.encode(searchStr,"UTF-8");
		listView = (ListView)sportPager.findViewById(R.id.spot);
		this.listFooter = listFooter;
		listView.addFooterView(listFooter, null, false); // not selectable: tapping it fires no item click
		listFooter.setVisibility(View.GONE);// 设置footerview不可见
		// A negative top padding of the footer's own height keeps the hidden footer from taking
		// space.
		listFooter.setPadding(0,-listFooter.getHeight(), 0, 0);
		
		noContent = (TextView)sportPager.findViewById(R.id.noContent);
		
		//连接
		curPage = 0;
		// Page 0 with 20 rows, carrying the location read at construction time.
		url = 		MyApp.IPPathV2+"search/scenic?key=YOUR_API_KEY&lng="+MyLatLon.longitude(context)+"&lat="+MyLatLon.latitude(context)+"&name="+this.searchStr
				+"&memberId="+MyApp.userId+"&pageSize=20&currentPage=0";
	}

	/**
	 * A cancelable progress dialog covers the first request; either listener dismisses it.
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
				ArrayList<ScenicSpotsBean> scenicList = searchResultBean.getScenicList();
				ArrayList<Long> idList = new ArrayList<Long>();
				// A null or empty list shows the no-content view and leaves spotadapter unset.
				if(scenicList!=null && scenicList.size()>0){

					noContent.setVisibility(View.GONE);// 设置为不可见

					for(ScenicSpotsBean spotBean:scenicList){
						idList.add(spotBean.getId());
					}
					
					spotadapter = new Near_Spot_Adapter(
							context, scenicList,false,idList);
					// listview显示
					listView.setAdapter(spotadapter);//显示
					// Attaching the scroll listener only after spotadapter is created means
					// onScrollStateChanged always has an adapter to read.
					listView.setOnScrollListener(SearchScenicSportResult.this);//滚动事件监听器
					listView.setOnItemClickListener(itemClickListener);//item点击事件:点击显示具体信息
				}
				else{
					//设置无信息图片显示
					noContent.setVisibility(View.VISIBLE);// 设置为可见
				}
				// Set after every successful first-page response, whether or not it had spots.
				MyApp.searchscenicsportHavaRun = true;
				if(progressDialog!=null)
				progressDialog.dismiss();
			}
		};

		Response.ErrorListener eListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				if(progressDialog!=null)
				progressDialog.dismiss();
				// Failure of the first page is reported with a toast; failures of later pages are
				// not.
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		
		GsonRequest<SearchResultBean> gsonrequest = new GsonRequest<SearchResultBean>(url,SearchResultBean.class, mListener,
				eListener);
		RequestManager.addRequest(gsonrequest, context);
	}


	OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(context, SpotDetailInformationActivity.class);
			// Forwards the row id the ListView takes from the adapter for the tapped position.
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};


	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: firstVisibleItem 14 with 7 rows visible gives 20, the footer position when 20
		// spots are loaded.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = spotadapter.getCount() - 1; // 数据集最后一项的索引
		// Counts full pages only: 20 spots gives 1, 27 gives 1 and 60 gives 3. Once a page adds
		// fewer than 20 new rows, no further page is requested.
		int pageNew = (itemsLastIndex + 1) / 20; // 已加载的整页数

		if (handler == null) {
			handler = new Handler();
		}
		
		// The footer's position is the adapter count, since it directly follows the data rows.
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		// Only a stop with the footer as the last visible row starts loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == (lastIndex)) {// 最好把刷新的逻辑放在滚动停止状态下
			
			listFooter.setVisibility(View.VISIBLE);// 设置footerview可见
			listFooter.setPadding(0, 0, 0, 0);

			// Example: 20 spots with curPage 0 gives pageNew 1 > 0, so curPage becomes 1 and
			// currentPage=1 is requested.
			if(pageNew > curPage){//有新数据
				curPage++;
				// Must be assigned before LinkIntentForPageData, which builds its request from
				// this field.
				url = 		MyApp.IPPathV2+"search/scenic?key=YOUR_API_KEY&lng="+MyLatLon.longitude(context)+"&lat="+MyLatLon.latitude(context)+"&name="+searchStr
						+"&memberId="+MyApp.userId+"&pageSize=20&currentPage="+pageNew;

				LinkIntentForPageData();
			}
			else{//延迟消失
				// With nothing more to load, this task hides the footer 2000 ms after it was
				// shown.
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
	 * Requests the page in url and appends the result to spotadapter without a dialog or toast.
	 */
	private void LinkIntentForPageData() {

		//更新的信息
		Response.Listener<SearchResultBean> mListener = new Response.Listener<SearchResultBean>() {// 响应成功的情形
			@Override
			public void onResponse(SearchResultBean searchResultBean) {

				ArrayList<ScenicSpotsBean> scenicList = searchResultBean.getScenicList();

				if(scenicList!=null &&  scenicList.size()>0){

					for(ScenicSpotsBean spotBean:scenicList){
						// Spots whose id spotadapter already holds are skipped, so no row is
						// listed twice.
						if(!spotadapter.checkIsRepeat(spotBean.getId()))
						spotadapter.addItem(spotBean);
					}
					spotadapter.notifyDataSetChanged();
				}

				// Reached for empty pages as well, which hides the footer and leaves curPage
				// advanced.
				listFooter.setVisibility(View.GONE);// 设置footerview不可见
				listFooter.setPadding(0,-listFooter.getHeight(), 0, 0);
			}
		};

		Response.ErrorListener eListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				// curPage is rolled back after a failure, so the next idle stop at the footer
				// refetches the page.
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
