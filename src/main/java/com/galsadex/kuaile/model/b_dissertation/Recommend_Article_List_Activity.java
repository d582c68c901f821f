/*
 * Shows a paged list of recommended articles, or the articles of one scenic spot when started with
 * a positive "id" and a "fromwhere" of "scenic". onCreate picks the base URL, wires the views and
 * sends the first request through LinkInternetForData. That response creates the adapter, and only
 * then registers the scroll and item-click listeners. After that, onScroll records the last
 * visible position, and onScrollStateChanged calls LinkIntentForPageData when the list settles on
 * the footer; the new page's unseen articles are appended to the same adapter. curPage is shared
 * by the scroll handler and the page request's error path to track which pages have been asked
 * for.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.RecommendArticleAdapter;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.RecommendArticleListBean;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class Recommend_Article_List_Activity extends Activity implements AbsListView.OnScrollListener{

	 Handler handler;
	 ImageView image_back;
	 Context context;	 
	 String url;
	 ListView articlelistView;
	 View listFooter;
	 /**
	  * Updated on every onScroll call; onScrollStateChanged compares it with the footer's position
	  * to tell that the list has reached its end.
	  */
	 private int visibleLastIndex = 0; // 最后的可视项索引
	 private int visibleItemCount; // 当前窗口可见项总数		 
	 RecommendArticleAdapter adapter;
	 int totalCount;
	 /**
	  * Index of the last page requested; it starts at 0 because the first request always asks for
	  * page 0, and each page holds 20 articles.
	  */
	 int curPage = 0;
	 /**
	  * refId comes from the "id" extra, with -1 when the extra is absent; only a positive value
	  * selects the scenic URL.
	  */
	 long refId;TextView activity_Title;
	 TextView text_back;
	/**
	 * Base URL ending in "currentPage=", so appending a page number forms the full request url.
	 */
	String urlFrom = "";
	String fromWhere = "";
	View.OnClickListener backListener = new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		};	
	@Override
	protected void onStart() {

		// Reports a screen view under the screen name set in the "&cd" field, then hands over to
		// the superclass.
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.set("&cd", "[Android]Article");
		tracker.send(MapBuilder.createAppView().build());
		super.onStart();
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_recommend_articleandsubject_list);
		context=this;
		 
		Intent intent = getIntent();
		refId = intent.getLongExtra("id", -1);
		fromWhere = intent.getStringExtra("fromwhere"); 		
		// A missing or non-positive id selects the general recommendation feed. A positive id
		// needs the "fromwhere" extra to be present and only builds a URL when it is "scenic";
		// otherwise urlFrom keeps its initial value.
		if(refId > 0 )
		{
			 if(fromWhere.equals("scenic"))
			 {
				 urlFrom = MyApp.IPPathV4+"scenic/article/list?key=YOUR_API_KEY&scenicId="+refId+"&pageSize=20&currentPage=";
			 }
		}
		else
		{
			urlFrom = MyApp.IPPathV5+"article/recommend?key=YOUR_API_KEY&pageSize=20&currentPage=";
		}
		
		curPage = 0;
		// The first request is always for page 0 of whichever base URL was chosen.
		url = urlFrom+curPage;
		
		activity_Title = (TextView) this.findViewById(R.id.activity_Title);
		activity_Title.setOnClickListener(backListener);
		activity_Title.setText("推荐文章");
		
		text_back = (TextView) this.findViewById(R.id.text_back);
		image_back = (ImageView) this.findViewById(R.id.image_back);
		text_back.setOnClickListener(backListener);
		image_back.setOnClickListener(backListener);
		
		articlelistView = (ListView) this.findViewById(R.id.listView);
		
		 // The footer stays attached for the list's lifetime. It is shown and hidden by toggling
		 // visibility and top padding, not by removing it. It is non-selectable, so tapping it
		 // fires no item click.
		 listFooter = this.getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null); 
		 articlelistView.addFooterView(listFooter, null, false); // 设置列表底部视图 
		 listFooter.setVisibility(View.GONE);
		 // getHeight() is still 0 here because the footer has not been laid out yet, so this
		 // padding is 0 at this point; later hides use the measured height.
		 listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
		
		 LinkInternetForData();
	}
	
	 /**
	   * 首次从网上获取数据,并填充数据到适配器中
	   */
	  private void LinkInternetForData()
	  {
		  // The dialog is cancelable, so back dismisses it while the first page loads; dismissing
		  // it does not touch the request.
		  final ProgressDialog progressDialog = ProgressDialog.show(context, null,  MyApp.in_hand);
		  progressDialog.setCancelable(true);
		  Response.Listener<RecommendArticleListBean> listener =  new Response.Listener<RecommendArticleListBean>() {

			@Override
			public void onResponse(RecommendArticleListBean recommendArticleBean) {
				// The id of each article is collected into a parallel list, which is handed to the
				// adapter together with the articles.
				ArrayList<ArticleBean> list = recommendArticleBean.getArticleList();
				totalCount = recommendArticleBean.getTotalCount();
				
				ArrayList<Long> ids = new ArrayList<Long>(); 
				
	    		// On an empty or missing list no adapter is set and no scroll or click listener is
	    		// registered, so the list stays blank and paging never starts.
	    		if(null != list && list.size() > 0)
	    		{
	    			for(ArticleBean articleBean : list)
					{
						ids.add(articleBean.getId());
					}
	    			adapter = new RecommendArticleAdapter(context,list,ids);  
	    			articlelistView.setAdapter(adapter);
	    			
	    			articlelistView.setOnScrollListener(Recommend_Article_List_Activity.this); 
	    			articlelistView.setOnItemClickListener(itemClickListener);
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
	        	// On failure only the dialog is closed and a toast is shown; no adapter or
	        	// listener is set up.
	        	Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
				}};
		GsonRequest<RecommendArticleListBean> gsonrequest = new GsonRequest<RecommendArticleListBean>(url, RecommendArticleListBean.class,listener, errorListener);
		RequestManager.addRequest(gsonrequest, context);
	  }

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(context, Recommend_Article_Detail_Activity.class);
			// ListView passes the adapter's item id for the tapped row, and the detail screen
			// receives it as the "id" extra.
			intent.putExtra("id", id);
			context.startActivity(intent);
		}};
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;  
        // Example: with row 10 first visible and 11 rows on screen, the last visible position is
        // 20.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 int itemsLastIndex = adapter.getCount()-1;	
		 // The footer sits right after the articles, so its position equals the article count;
		 // with 20 articles it is position 20.
		 int lastIndex = itemsLastIndex+1; 
		 // Number of full 20-article pages already held: 20 articles give 1, 35 give 1, 40 give 2.
		 int currentPage = adapter.getCount()/20;
		 if (handler == null) {  
	            handler = new Handler();	            
	        }  
	        // Acts only once scrolling has stopped with the footer as the last visible row.
	        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
	        	listFooter.setVisibility(View.VISIBLE);				
				listFooter.setPadding(0, 0, 0, 0);
	        	// A page is requested only when the articles held fill more pages than curPage
	        	// records. Example: after a first load of 20, currentPage is 1 and curPage is 0,
	        	// so curPage becomes 1 and page 1 is fetched. If that adds only 15 new articles,
	        	// the count is 35, currentPage stays 1 and no further request is made.
	        	if(currentPage>curPage)
	        	{
	        		curPage++;
	            	// The page number appended is currentPage, which is derived from the article
	            	// count, not curPage.
	            	url = urlFrom+currentPage;	
	            	LinkIntentForPageData();
	        	}
	        	else
	        	{
	        		// With nothing more to load, the footer is shown briefly and hidden again two
	        		// seconds later.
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
	
	 /**
	   * 获取网络分页数据,并设置到适配器中 
	   */
	
	private void LinkIntentForPageData()
	{
		Response.Listener<RecommendArticleListBean> listener = new Response.Listener<RecommendArticleListBean>() {
			@Override
			public void onResponse(RecommendArticleListBean recommendArticleBean) {
				ArrayList<ArticleBean> list = recommendArticleBean.getArticleList();
				// Each returned article for which checkIsRepeat returns false is appended, and the
				// list is redrawn once after the loop.
				if(null != list && list.size()>0)
				{
					for(ArticleBean articleBean : list)
					{
						if(!adapter.checkIsRepeat(articleBean.getId()))
						{
							adapter.addItem(articleBean);	
						}
					}
					adapter.notifyDataSetChanged();
				}
				// The footer is hidden whether or not the page held any articles.
				listFooter.setVisibility(View.GONE);	
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);                  				
			 }};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// The page was not loaded, so the next idle at the bottom asks for it again.
					curPage--;
					listFooter.setVisibility(View.GONE);	
					listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
				}};
			// Uses the url field that onScrollStateChanged assigns just before this call, so that
			// assignment must come first.
			GsonRequest<RecommendArticleListBean> gsonrequest = new GsonRequest<RecommendArticleListBean>(url, RecommendArticleListBean.class,listener, errorListener);
			RequestManager.addRequest(gsonrequest, context);
	}
}
