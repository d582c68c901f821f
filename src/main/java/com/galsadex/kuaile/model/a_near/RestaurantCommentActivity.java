/*
 * Shows a paged list of comments, either for one restaurant or for the user's own, chosen by the
 * "fromwhere" extra. onCreate builds a URL prefix ending in currentPage=, and linkInternet loads
 * the first page of 20 behind a progress dialog. It creates the adapter and registers this
 * activity as scroll listener only when that page has comments. onScroll records the last visible
 * position. When scrolling stops on the footer row, onScrollStateChanged either fetches another
 * page through LinkIntentForPageData, which appends comments whose ids are not yet shown, or hides
 * the footer after two seconds.
 */
package com.galsadex.kuaile.model.a_near;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galsadex.kuaile.adapter.CommentListViewAdapter;
import com.galsadex.kuaile.bean.CommentBean;
import com.galsadex.kuaile.bean.Comment_And_Count_Bean;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class RestaurantCommentActivity extends Activity implements OnScrollListener{
	Context context;
	ListView commentListView;
	CommentListViewAdapter adapter;
	 View listFooter;
	 int totalCount;
	 Handler handler;
	 String commentUrlPath;
	 /**
	  * Counts the extra pages requested so far; 0 means only the first page has been loaded.
	  */
	 int curPage=0;
	 String urlFrom = "";
	long id;
	private String fromWhere;
	private int visibleItemCount;
	/**
	 * Updated by onScroll and compared against the footer's position in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	TextView title;
	OnClickListener backListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_comment);
		context=this;
		Intent intent = getIntent();
		id = intent.getLongExtra("id", -1);
		fromWhere = intent.getStringExtra("fromwhere");
		title = (TextView) findViewById(R.id.title);
		curPage=0;
		
		// Only "res" and "mine" set urlFrom, and any other value leaves it empty; the page number
		// is appended to this prefix later.
		if(fromWhere.equals("res")){
			urlFrom = MyApp.IPPathV2+"restaurant/commentList?key=YOUR_API_KEY&restaurantId="+id+"&memberId="+MyApp.userId+"&pageSize=20&currentPage=";
		}else if(fromWhere.equals("mine")){
			title.setText("我的点评");
			urlFrom = MyApp.IPPathV2+"myCommentList?key=YOUR_API_KEY&memberId="+MyApp.userId+"&pageSize=20&currentPage=";
		}
		commentUrlPath = urlFrom+curPage;
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		commentListView = (ListView) findViewById(R.id.commentListView);
		listFooter=getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null);
		commentListView.addFooterView(listFooter);
		listFooter.setVisibility(View.GONE);
		// The loading footer stays in the list but is hidden with GONE plus a negative top
		// padding; showing it undoes both, and hiding it repeats both.
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
		linkInternet();
	}
	private void linkInternet(){
		final ProgressDialog progressDialog = ProgressDialog.show(context, null,
				MyApp.in_hand);
		progressDialog.setCancelable(true);
		
		Response.Listener<Comment_And_Count_Bean> listener = new Response.Listener<Comment_And_Count_Bean>() {

			@Override
			public void onResponse(Comment_And_Count_Bean response) {

				ArrayList<CommentBean> list = response.getCommentList();
				final ArrayList<String> idList = new ArrayList<String>();
				// An empty first page creates no adapter and registers no scroll listener, so
				// onScrollStateChanged, which reads adapter, is not reached in that case.
				if(list!=null && list.size()>0){
					for(CommentBean commentBean : list){
						// The ids collected here go to the adapter along with the list, and
						// LinkIntentForPageData later relies on adapter.checkIsRepeat to skip
						// comments already shown.
						idList.add(commentBean.getId());
					}
					adapter = new CommentListViewAdapter(context, list,idList);
					commentListView.setAdapter(adapter);
					commentListView.setOnItemClickListener(new OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(context, RestaurantDetailInformationActivity.class);
							// Sends the clicked row's id from the adapter; this parameter hides
							// the activity's id field.
							intent.putExtra("id", id);
							context.startActivity(intent);
							
						}
					});
					commentListView.setOnScrollListener(RestaurantCommentActivity.this);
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
				Toast.makeText(context,
						MyApp.error_hand,
						Toast.LENGTH_SHORT).show();
			}
		};
		GsonRequest<Comment_And_Count_Bean> gsonRequest = new GsonRequest<Comment_And_Count_Bean>(
				commentUrlPath, Comment_And_Count_Bean.class, listener, errorListener);

		RequestManager.addRequest(gsonRequest, context);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		 this.visibleItemCount=visibleItemCount;
		 // Position of the last visible row, footer included; for example, first visible 10 with
		 // 11 rows visible gives 20.
		 visibleLastIndex = firstVisibleItem+visibleItemCount-1;
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		
		int itemsLastIndex = adapter.getCount()-1;
		// The footer is added after the items, so its position equals the item count; with 20
		// comments it is position 20.
		int lastIndex = itemsLastIndex+1;
		
		// A full page holds 20 comments, so this counts full pages loaded: 20 items give 1, 15
		// give 0.
		int totalPage = adapter.getCount()/20;
		if(handler==null){
			handler=new Handler();
		}
		
		
		if(state==OnScrollListener.SCROLL_STATE_IDLE&&visibleLastIndex==lastIndex){
			listFooter.setVisibility(View.VISIBLE);
			listFooter.setPadding(0, 0, 0, 0);
			// Another page is requested only when more full pages are loaded than curPage; with 20
			// items and curPage 0, curPage becomes 1 and the URL ends in currentPage=1. With 15
			// items the footer is hidden again after 2000 ms.
			if(totalPage>(curPage)){
				curPage=curPage+1;
				commentUrlPath = urlFrom+totalPage;
				LinkIntentForPageData();
			}else{
				Runnable r =new Runnable() {
					
					@Override
					public void run() {
						listFooter.setVisibility(View.GONE);
						listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
						// The runnable clears its own pending posts from the handler, which is
						// created on the first scroll state change.
						handler.removeCallbacks(this);
						
					}
				};
				handler.postDelayed(r, 2000);
			}
		}
		
	}
	/**
	 * Shows no progress dialog, so the footer is the only sign of loading; success and error both
	 * hide it again.
	 */
	private void LinkIntentForPageData(){
		
		Response.Listener<Comment_And_Count_Bean> listener = new Response.Listener<Comment_And_Count_Bean>() {
			
			@Override
			public void onResponse(Comment_And_Count_Bean response) {
				
				  ArrayList<CommentBean> list = response.getCommentList();
					if(list!=null&&list.size()>0){
						for(CommentBean commentBean : list){
							// Comments whose ids the adapter already holds are skipped, so a page
							// that overlaps the shown list adds only new ones.
							if(!adapter.checkIsRepeat(commentBean.getId())){
							adapter.addItem(commentBean);
							}
						}
						adapter.notifyDataSetChanged();
					}
					listFooter.setVisibility(View.GONE);
					listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
					listFooter.setVisibility(View.GONE);
					listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
				
			}
		};
		GsonRequest<Comment_And_Count_Bean> gsonrequest = new GsonRequest<Comment_And_Count_Bean>(commentUrlPath, Comment_And_Count_Bean.class, listener, errorListener);
		RequestManager.addRequest(gsonrequest, context);
	}


}
