/*
 * Lists the current member's saved items and loads more as the list is scrolled, 20 per request.
 * onCreate builds urlFrom, sets url to page 0 and calls linkNet. linkNet fetches the first page
 * behind a progress dialog. Only when that page returns entries does it install the adapter, make
 * this activity the scroll listener and set an item click listener. onScroll records the last
 * visible row; when scrolling stops, onScrollStateChanged checks that row and may call
 * LinkIntentForPageData, which appends another page to the same adapter.
 */
package com.galsadex.kuaile.model.c_mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Mine_Collect_Adapter;
import com.galsadex.kuaile.bean.Collect_And_Count_Bean;
import com.galsadex.kuaile.bean.Collect_Bean;
import com.galsadex.kuaile.listener.Pager3_MyCollectItemListener;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 *收藏 
 */
public class MyCollectActivity extends Activity implements OnScrollListener{
	ListView listView;
	Context context;
	String url;
	int curPage,totalCount;
	/**
	 * Base query with "currentPage=" left open at the end, so each request URL is this string plus
	 * a page number.
	 */
	String urlFrom="";
	Handler handler;
	View listFooter;
	private int visibleItemCount;
	private int visibleLastIndex = 0;
	
	Mine_Collect_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		context=this;

		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		curPage=0;
		urlFrom=MyApp.IPPath+"mycollectlist?key=YOUR_API_KEY&memberId="+MyApp.userId+"&pageSize=20&currentPage=";
		url=urlFrom+curPage;
		
		listView=(ListView) findViewById(R.id.collectListView);
		// A loading row is placed after the entries and kept collapsed (GONE plus negative top
		// padding) until a page load starts.
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null);
		listView.addFooterView(listFooter);
		listFooter.setVisibility(View.GONE);
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
		
		linkNet();
	}
	
	
	private void linkNet() {
		final ProgressDialog progressDialog = ProgressDialog.show(context, null,
				MyApp.in_hand);
		progressDialog.setCancelable(true);
		Response.Listener<Collect_And_Count_Bean> listener = new Response.Listener<Collect_And_Count_Bean>() {
			@Override
			public void onResponse(Collect_And_Count_Bean response) {

				ArrayList<Collect_Bean> list=response.getMyCollectList();
				// idList collects each entry's id in list order and is passed to the adapter
				// together with the entries.
				ArrayList<String> idList=new ArrayList<String>();
				
				// With a null or empty first page, no adapter or scroll listener is installed, so
				// onScrollStateChanged, which reads adapter, never fires and paging does not
				// start.
				if(list!=null&&list.size()>0){
					for (Collect_Bean collect_Bean : list) {
						idList.add(collect_Bean.getId());
					}
					adapter=new Mine_Collect_Adapter(context, list, idList);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(MyCollectActivity.this);
					// Item taps are handled by Pager3_MyCollectItemListener, built from this
					// first-page list.
					listView.setOnItemClickListener(
							new Pager3_MyCollectItemListener(context, list));
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand,
						Toast.LENGTH_SHORT).show();
			}
		};
		GsonRequest<Collect_And_Count_Bean> gsonRequest = new GsonRequest<Collect_And_Count_Bean>(
				url, Collect_And_Count_Bean.class, listener, errorListener);

		RequestManager.addRequest(gsonRequest, context);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount1, int totalItemCount) {
		visibleItemCount = visibleItemCount1;
		// Index of the last row on screen, footer included; for example, first visible row 5 with
		// 16 rows visible gives 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount1 - 1;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int count = adapter.getCount();
		// Number of whole 20-entry blocks held: 20 entries give 1, 39 give 1, 40 give 2.
		int allPageNum = count / 20;
		int itemsLastIndex = adapter.getCount() - 1;
		if (handler == null)
			handler = new Handler();
		// The footer occupies position count, so the test below holds only when scrolling has
		// stopped with the footer as the last visible row.
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			listFooter.setVisibility(View.VISIBLE);
			listFooter.setPadding(0, 0, 0, 0);
			// Another page is requested only while allPageNum exceeds curPage, for example 20
			// entries with curPage 0; otherwise the footer is shown and hidden again after 2000
			// ms.
			if (allPageNum > curPage) {
				curPage += 1;
				url = urlFrom+allPageNum;
				LinkIntentForPageData();
			} else {
				Runnable runnable = new Runnable() {
					public void run() {
						listFooter.setVisibility(View.GONE);
						listFooter.setPadding(0, -listFooter.getHeight(), 0,
								0);
						handler.removeCallbacks(this);
					}
				};
				handler.postDelayed(runnable, 2000);
			}
		}
	}
	
	
	private void LinkIntentForPageData() {
		Listener<Collect_And_Count_Bean> listener=new Listener<Collect_And_Count_Bean>() {
			@Override
			public void onResponse(Collect_And_Count_Bean response) {

				//判断正常返回的数据
				ArrayList<Collect_Bean> list=response.getMyCollectList();
				
				if(list!=null&&list.size()>0){
					for (Collect_Bean collect_Bean : list) {
						// Entries whose id checkIsRepeat reports as already present are skipped;
						// the others are appended through addItem, and the list is redrawn once
						// after the loop.
						if(!adapter.checkIsRepeat(collect_Bean.getId())){
							adapter.addItem(collect_Bean);
						}
					}
					adapter.notifyDataSetChanged();
				}
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure, only the footer is collapsed; unlike the first-page load, no toast
				// is shown.
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};
		GsonRequest<Collect_And_Count_Bean> gsonrequest=new GsonRequest<Collect_And_Count_Bean>(
				url, Collect_And_Count_Bean.class, listener, errorListener);
		RequestManager.addRequest(gsonrequest, context);
	}
	 
	 
	OnClickListener backListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MyCollectActivity.this.finish();
		}
	};
}
