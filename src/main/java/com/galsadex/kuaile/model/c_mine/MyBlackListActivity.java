/*
 * Shows the current member's message blacklist in a swipeable list and loads it page by page, 20
 * entries per request. onCreate builds the first-page URL from curPage and calls InitialData.
 * InitialData fetches that page behind a progress dialog, then installs the adapter and makes this
 * activity the scroll listener. onScroll records the last visible row. When scrolling stops at the
 * footer row, onScrollStateChanged uses that row to decide whether to raise curPage, rebuild url
 * and call LinkIntentForPageData to append the next page. url and curPage are state shared by
 * these steps, so url must be rebuilt before each request is queued.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.MyBlackList_Adapter;
import com.galsadex.kuaile.bean.MessageBlacklist_Bean;
import com.galsadex.kuaile.bean.MessageBlacklist_Detail_Bean;
import com.galsadex.kuaile.util.swipelistview.SwipeListView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class MyBlackListActivity extends Activity implements OnScrollListener{
	SwipeListView black_list;
	View listFooter;
	Context context;
	MyBlackList_Adapter adapter;
	String url;
	int curPage;
	Handler handler;
	
	ImageView back1;
	TextView back2;
	
	
	/**
	 * Paging starts at page 0; curPage is raised before each extra page request and lowered again
	 * if that request fails.
	 */
	public MyBlackListActivity() {
		curPage=0;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myblacklist);
		context=this;
		
		back1=(ImageView) findViewById(R.id.back1);
		back2=(TextView) findViewById(R.id.back2);
		back1.setOnClickListener(backListener);
		back2.setOnClickListener(backListener);
		
		
		black_list=(SwipeListView) findViewById(R.id.black_list);
		// The footer is a loading row that sits after the last entry; it stays collapsed (GONE
		// plus negative top padding) until a page load is triggered, and it is added before
		// InitialData calls setAdapter.
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null);
		black_list.addFooterView(listFooter);
		listFooter.setVisibility(View.GONE);
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
		
		// Asks for 20 entries per page for MyApp.userId; curPage is still 0 here, so this first
		// request fetches page 0.
		url=MyApp.IPPathV5+"message/blacklist/list?key=YOUR_API_KEY&memberId="+MyApp.userId+"&pageSize=20&currentPage="+curPage;
		InitialData();
	}

	
	private void InitialData() {
		final ProgressDialog myProgressDialog=ProgressDialog.show(context, null, MyApp.in_hand);
		myProgressDialog.setCancelable(true);
		Listener<MessageBlacklist_Bean> listener=new Listener<MessageBlacklist_Bean>() {
			public void onResponse(MessageBlacklist_Bean response) {

				// idList holds each entry's personal id in list order and is handed to the adapter
				// with the entries; when blackList is null or empty, idList stays empty.
				ArrayList<Long> idList=new ArrayList<Long>();
				ArrayList<MessageBlacklist_Detail_Bean> blackList=response.getBlackList();
				if(blackList!=null&&blackList.size()>0){
					for (MessageBlacklist_Detail_Bean messageBlacklist_Detail_Bean : blackList) {
						idList.add(messageBlacklist_Detail_Bean.getPersonalId());
					}
				}					
				
				adapter=new MyBlackList_Adapter(context, blackList, idList);
				black_list.setAdapter(adapter);
				// The scroll listener is attached only after adapter is assigned, because
				// onScrollStateChanged reads adapter.getCount() and needs it set.
				black_list.setOnScrollListener(MyBlackListActivity.this);
				
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};
		GsonRequest<MessageBlacklist_Bean> myRequest = new GsonRequest<MessageBlacklist_Bean>(
				url, MessageBlacklist_Bean.class, listener, errorListener);
		RequestManager.addRequest(myRequest, context);
	}
	
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount1, int totalItemCount) {
		visibleItemCount = visibleItemCount1;
		// Index of the last row on screen, footer included; for example, first visible row 12 with
		// 9 rows visible gives 12 + 9 - 1 = 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount1 - 1;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// allPageNum counts whole 20-entry blocks held: 20 entries give 1, 35 give 1, 19 give 0.
		int count = adapter.getCount();
		int allPageNum = count / 20;
		int itemsLastIndex = adapter.getCount() - 1;
		// The handler is created on the first scroll-state change; this callback runs on the UI
		// thread, so the delayed runnable runs there too.
		if (handler == null)
			handler = new Handler();
		// The footer sits at position count, after the entries, so lastIndex matches
		// visibleLastIndex only when the footer is the last visible row; with 20 entries, that is
		// position 20.
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			listFooter.setVisibility(View.VISIBLE);
			listFooter.setPadding(0, 0, 0, 0);
			// A further page is requested only while every block loaded so far is full. For
			// example, 40 entries with curPage 1 give allPageNum 2, so page 2 is fetched. With 35
			// entries and curPage 1 nothing is fetched, and the footer is shown and then hidden
			// after 2000 ms.
			if (allPageNum > curPage) {
				curPage += 1;
				url = MyApp.IPPathV5+"message/blacklist/list?key=YOUR_API_KEY&memberId="+MyApp.userId+"&pageSize=20&currentPage="+curPage;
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
		Listener<MessageBlacklist_Bean> listener=new Listener<MessageBlacklist_Bean>() {
			@Override
			public void onResponse(MessageBlacklist_Bean response) {

				//判断正常返回的数据
				ArrayList<MessageBlacklist_Detail_Bean> list=response.getBlackList();
				
				// Entries whose personal id checkIsContain reports as already present are skipped,
				// so a row returned on two pages is added once; the list is redrawn once, after
				// the loop.
				if(list!=null&&list.size()>0){
					for (MessageBlacklist_Detail_Bean msBlacklist_Detail_Bean  : list) {
						if(!adapter.checkIsContain(msBlacklist_Detail_Bean.getPersonalId())){
							adapter.addItemLast(msBlacklist_Detail_Bean);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// The footer is collapsed again whether or not the page returned any entries.
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求失败，页码退回，下次滑到底部时重新请求这一页
				curPage -= 1;
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};
		GsonRequest<MessageBlacklist_Bean> gsonrequest=new GsonRequest<MessageBlacklist_Bean>(
				url, MessageBlacklist_Bean.class, listener, errorListener);
		RequestManager.addRequest(gsonrequest, context);
	}


	/**
	 * Both back views share this listener; finishing the activity leaves the blacklist screen.
	 */
	OnClickListener backListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MyBlackListActivity.this.finish();
		}
	};
}
