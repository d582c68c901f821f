/*
 * Shows one topic: its title, cover image and description come from the RecommendSubjectBean
 * passed as the "resujbean" extra, and the list below holds that topic's articles, fetched 20 at a
 * time. onCreate fills the header, sends the page-0 request and sets the item-click listener; the
 * response creates the adapter and registers the scroll listener. onScroll and
 * onScrollStateChanged then detect an idle list ending on the footer and call
 * LinkIntentForPageData. That call reads the url and curPage fields set there and appends unseen
 * articles to the same adapter. A progress dialog covers the first load and each page load.
 */
package com.galsadex.kuaile.model.b_dissertation;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.RecommendArticleAdapter;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.RecommendArticleListBean;
import com.galsadex.kuaile.bean.RecommendSubjectBean;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class Recommend_Subject_Detail_Activity extends Activity implements AbsListView.OnScrollListener {

	NetworkImageView coverImage;
	ListView listView;
	Context context;
	View header;
	RecommendArticleAdapter adapter;
	TextView subjectName, descriptionView;
	String title;
	String description, imgName;
	/**
	 * Topic id taken from the bean; it stays 0 when no bean was passed, and every request URL uses
	 * it.
	 */
	long id;	
	RecommendSubjectBean resubBean;
	View listFooter;
	String url;
	int totalCount,visibleLastIndex;
	Handler handler;
	/**
	 * Index of the last page requested; page 0 is the one sent from onCreate.
	 */
	int curPage = 0;
	private int visibleItemCount; // 当前窗口可见项总数
		
	View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	@Override
	protected void onStart() {

		// Sends a screen view named by the "&cd" field each time the activity starts.
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.set("&cd", "[Android]Topic Detail");
		tracker.send(MapBuilder.createAppView().build());
		super.onStart();
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_recommend_articleandsubject_list);
		context = this;
		curPage = 0;
		listView = (ListView) findViewById(R.id.listView);
		subjectName = (TextView) findViewById(R.id.activity_Title);
		subjectName.setOnClickListener(backListener);
		header = getLayoutInflater().inflate(R.layout.recommend_subject_detail_header, null);
		listFooter = this.getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null); 
		coverImage = (NetworkImageView) header.findViewById(R.id.coverImage);
		descriptionView = (TextView) header.findViewById(R.id.description);

		// The header and footer are added as non-selectable, so tapping them fires no item click.
		// The header also shifts every article one position down, which onScrollStateChanged
		// accounts for.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(listFooter, null, false); // 设置列表底部视图 
		listFooter.setVisibility(View.GONE);	
		// getHeight() is still 0 before layout, so this negative padding is 0 here; later hides
		// use the measured height.
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);

		findViewById(R.id.image_back).setOnClickListener(backListener);
		findViewById(R.id.text_back).setOnClickListener(backListener);
		
		Intent intent = getIntent();
		// Without the bean, title, description and imgName stay null and id stays 0, and the
		// screen still requests articles for that id.
		resubBean = (RecommendSubjectBean) intent.getSerializableExtra("resujbean");
		if (resubBean != null) {
			title = resubBean.getTitle();
			description = resubBean.getDescription();
			imgName = resubBean.getImgName();
			id = resubBean.getId();
		}
		
		url = MyApp.IPPathV2+"article/list?key=YOUR_API_KEY&topicId="+id+"&pageSize=20&currentPage=0";

		subjectName.setText(title);		

		// The cover is loaded through the shared image loader from RequestManager, using the URL
		// built by GetImagePath.
		coverImage.setImageUrl(GetImagePath.getImagePath(imgName,0,0),RequestManager.getImageLoader());	
		
		descriptionView.setText(description);
		
		 // This show overload has no cancelable flag and makes the dialog non-cancelable, so it
		 // stays until the first response or error arrives.
		 final ProgressDialog progressDialog = ProgressDialog.show(context, null,  MyApp.in_hand);
		 
		 Response.Listener<RecommendArticleListBean> listener =  new Response.Listener<RecommendArticleListBean>() {

			@Override
			public void onResponse(RecommendArticleListBean recommendArticleBean) {
				totalCount = recommendArticleBean.getTotalCount();
				ArrayList<Long> ids = new ArrayList<Long>();				
				ArrayList<ArticleBean> list = recommendArticleBean.getArticleList();
				
				// The adapter and scroll listener are set only when the first page has articles,
				// so a topic with none never triggers paging.
				if(null != list && list.size() > 0)
				{
					for(ArticleBean articleBean : list)
					{
						ids.add(articleBean.getId());
					}
					// The articles are passed together with the parallel list of their ids built
					// just above.
					adapter = new RecommendArticleAdapter(context,recommendArticleBean.getArticleList(),ids);

					listView.setAdapter(adapter);
					listView.setOnScrollListener(Recommend_Subject_Detail_Activity.this);
				}	    		
	    		
	    		if(progressDialog != null)
				{
	    			progressDialog.dismiss();
				}
				
			}};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
	
			@Override
			public void onErrorResponse(VolleyError arg0) {
				 //数据下载失败给出提示
	    		if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
	        	Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
				}};
		GsonRequest<RecommendArticleListBean> gsonRequest = new GsonRequest<RecommendArticleListBean>(url, RecommendArticleListBean.class,listener, errorListener);
		RequestManager.addRequest(gsonRequest, context);

		// Registered before the adapter exists. The header and footer are non-selectable, so only
		// article rows fire this, and the id passed comes from the adapter's getItemId.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, Recommend_Article_Detail_Activity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;  
        // Example: with row 5 first visible and 17 rows on screen, the last visible position is
        // 21.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 int itemsLastIndex = adapter.getCount()-1;	
		 // With the header at position 0 the articles occupy positions 1 through count, so the
		 // footer is at count+1; 20 articles put it at 21.
		 int lastIndex = itemsLastIndex+2; 
		 // Number of full 20-article pages held: 20 articles give 1, 39 give 1, 40 give 2.
		 int currentPage = adapter.getCount()/20;
		 if (handler == null) {  
	            handler = new Handler();	            
	        }  
	        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
				listFooter.setVisibility(View.VISIBLE);				
				listFooter.setPadding(0, 0, 0, 0);
	        	// Example: after 20 articles currentPage is 1 and curPage is 0, so curPage becomes
	        	// 1 and page 1 is requested; once they are equal, no request is made.
	        	if(currentPage>curPage)
	        	{
	        		curPage++;
	        		// Rebuilds the whole URL with currentPage, the page count derived from the
	        		// article total; LinkIntentForPageData reads this field.
	        		url = MyApp.IPPathV2+"article/list?key=YOUR_API_KEY&topicId="+id+"&pageSize=20&currentPage="+currentPage;
					LinkIntentForPageData();
	        	}
	        	else
	        	{
	        		// With nothing more to load, the footer is hidden again two seconds after
	        		// being shown.
	        		Runnable runnable = new Runnable() {
	        			
	        			@Override
	        			public void run() {
	        				listFooter.setVisibility(View.GONE);	
							listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);                   
	        				handler.removeCallbacks(this);
	        			}}; 
	        	    handler.postDelayed(runnable, 2000);
	        	}        	
	        }	        
	}
	
	private void LinkIntentForPageData(){
		// Unlike the first-load dialog this one is cancelable, so back dismisses it without
		// stopping the request.
		final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		Response.Listener<RecommendArticleListBean> listener = new Response.Listener<RecommendArticleListBean>() {
				@Override
				public void onResponse(RecommendArticleListBean recommendArticleBean) {
					ArrayList<ArticleBean> list = recommendArticleBean.getArticleList();
					if(null != list && list.size()>0)
					{
						for(ArticleBean articleBean : list)
						{
							// Articles for which checkIsRepeat returns false are appended, and the
							// list is redrawn once after the loop.
							if(!adapter.checkIsRepeat(articleBean.getId()))
							{
								adapter.addItem(articleBean);	
							}
						}
						adapter.notifyDataSetChanged();
					}	
					// The dialog and the footer are dropped after both success and failure, so the
					// "loading" row never lingers.
					progressDialog.dismiss();
					listFooter.setVisibility(View.GONE);	
					listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);                  				
				 }};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
		
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The page was not loaded, so the next idle at the bottom asks for it again.
						curPage--;
						progressDialog.dismiss();
						listFooter.setVisibility(View.GONE);	
						listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
					}};
				GsonRequest<RecommendArticleListBean> gsonrequest = new GsonRequest<RecommendArticleListBean>(url, RecommendArticleListBean.class,listener, errorListener);
				RequestManager.addRequest(gsonrequest, context);   	
	}
}
