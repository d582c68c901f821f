/*
 * Shows the article tab of a search. The constructor URL-encodes the query and builds the URL for
 * the first page. SetData fetches page 0 and, if it holds results, installs the adapter plus the
 * scroll and click listeners on the list. onScroll tracks the last visible position. When
 * scrolling stops on the footer row and every loaded page was full, the next page URL is built and
 * LinkIntentForPageData appends the articles it does not already hold. curPage, url and the footer
 * are shared by these steps, so SetData must succeed before scrolling can ask for more pages.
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
import com.galsadex.kuaile.adapter.RecommendArticleAdapter;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.SearchResultBean;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_Detail_Activity;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchArticleResult implements OnScrollListener{

	Context context;
	View articlePager;
	String searchStr;

	ListView listView;
	RecommendArticleAdapter articleadapter;

	// 创建一个footerview加在listview最后
	View listFooter; // foot view
	/**
	 * Adapter position of the last row on screen, written by onScroll and compared with the
	 * footer's position in onScrollStateChanged.
	 */
	int visibleLastIndex;
	int visibleItemCount;
	/**
	 * Created on the first scroll-state change, which runs on the UI thread, so the delayed
	 * footer-hiding task also runs there.
	 */
	Handler handler; // 消息队列
	
	String url;//连接的地址
	TextView noContent;
	/**
	 * Number of the last page requested, compared with the count of full pages the adapter holds
	 * and stepped back when a page request fails.
	 */
	int curPage = 0;// 分页控制

	public SearchArticleResult(Context context, View articlePager,String searchStr, View listFooter) throws UnsupportedEncodingException {
		this.context = context;
		this.articlePager = articlePager;
		this.searchStr = searchStr;

		listView = (ListView)articlePager.findViewById(R.id.article);
		this.listFooter = listFooter;
		listView.addFooterView(listFooter, null, false); // not selectable: tapping it fires no item click
		listFooter.setVisibility(View.GONE);// 设置footerview不可见
		// The negative top padding pulls the hidden footer up by its own height;
		// onScrollStateChanged sets it back to 0 to show it.
		listFooter.setPadding(0,-listFooter.getHeight(), 0, 0);
		
		noContent = (TextView)articlePager.findViewById(R.id.noContent);
		
		// A query such as "a b" is sent as name=a+b, and non-ASCII characters as %XX bytes of
		// their UTF-8 form; the encoded value is reused for every page URL.
		this.searchStr = URLEncoder.encode(searchStr,"UTF-8");

		//连接
		curPage = 0;
		// Page 0 with 20 rows per page; later page URLs built in onScrollStateChanged also append
		// the device longitude and latitude.
		url = 		MyApp.IPPathV5+"search/article?key=YOUR_API_KEY&name="+this.searchStr+"&memberId="+MyApp.userId+"&pageSize=20&currentPage=0";;
	}

	/**
	 * The dialog stays up until one of the listeners dismisses it; backing out of it closes only
	 * the dialog, because the request itself is not cancelled here.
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
				ArrayList<ArticleBean> articleList = searchResultBean.getArticleList();
				ArrayList<Long> idList = new ArrayList<Long>();
				// A null or empty list leaves the adapter unset and shows the no-content view
				// instead.
				if(articleList!=null && articleList.size()>0){

					noContent.setVisibility(View.GONE);// 设置为不可见

					for(ArticleBean articleBean:articleList){
						idList.add(articleBean.getId());
					}
					
					articleadapter = new RecommendArticleAdapter(context,	articleList,idList);
					// listview显示
					listView.setAdapter(articleadapter);//显示
					// Registering the scroll listener only after the adapter exists keeps
					// articleadapter non-null whenever onScrollStateChanged runs.
					listView.setOnScrollListener(SearchArticleResult.this);//滚动事件监听器
					listView.setOnItemClickListener(itemClickListener);//item点击事件:点击显示具体信息
				}
				else{
					//设置无信息图片显示
					noContent.setVisibility(View.VISIBLE);// 设置为可见
				}
				// Set after any successful response, including an empty one, but never on error.
				MyApp.searcharticleHavaRun = true;
				if(progressDialog!=null)
				progressDialog.dismiss();
			}
		};

		Response.ErrorListener eListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//loadBar
				if(progressDialog!=null)
				progressDialog.dismiss();
				// Only the first-page request reports failure to the user; page errors in
				// LinkIntentForPageData just hide the footer.
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		
		GsonRequest<SearchResultBean> gsonrequest = new GsonRequest<SearchResultBean>(url,SearchResultBean.class, mListener,
				eListener);
		// The request runs asynchronously, so SetData returns before any data arrives.
		RequestManager.addRequest(gsonrequest, context);
	}


	OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent();
			intent.setClass(context, Recommend_Article_Detail_Activity.class);
			// id is the row id the ListView gets from the adapter for the tapped row.
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};


	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: firstVisibleItem 15 with 6 rows visible gives 20, which is the footer position
		// when the adapter holds 20 items.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = articleadapter.getCount() - 1; // 数据集最后一项的索引
		// Integer division counts full pages only: 20 items gives 1, 33 gives 1 and 40 gives 2.
		// Once a page adds fewer than 20 new rows, pageNew stops growing and no further page is
		// requested.
		int pageNew = (itemsLastIndex + 1) / 20; // 已加载的整页数

		if (handler == null) {
			handler = new Handler();
		}
		
		// With no header views, the footer sits right after the adapter's items, at position
		// getCount().
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == (lastIndex)) {// 最好把刷新的逻辑放在滚动停止状态下
			
			listFooter.setVisibility(View.VISIBLE);// 设置footerview可见
			listFooter.setPadding(0, 0, 0, 0);

			// Example: after the first 20 items, pageNew 1 > curPage 0, so curPage becomes 1 and
			// currentPage=1 is requested. After 20 more, pageNew 2 > 1 asks for currentPage=2.
			if(pageNew > curPage){//有新数据
				curPage++;
				// The shared url field must be rewritten before LinkIntentForPageData, which reads
				// it to build its request.
				url = 	MyApp.IPPathV5+"search/article?key=YOUR_API_KEY&lng="+MyLatLon.longitude(context)+"&lat="+MyLatLon.latitude(context)+"&name="+searchStr
						+"&memberId="+MyApp.userId+"&pageSize=20&currentPage="+pageNew;

				LinkIntentForPageData();
			}
			else{//延迟消失
				// With no further page, the footer shows briefly and this task hides it after 2000
				// ms.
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
	 * Fetches the page named by url and appends it to the existing adapter; it shows no dialog and
	 * no toast.
	 */
	private void LinkIntentForPageData() {

		//更新的信息
		Response.Listener<SearchResultBean> mListener = new Response.Listener<SearchResultBean>() {// 响应成功的情形
			@Override
			public void onResponse(SearchResultBean searchResultBean) {

				ArrayList<ArticleBean> articleList = searchResultBean.getArticleList();

				if( articleList!=null && articleList.size()>0){
					for(ArticleBean articleBean:articleList){
						// Skips ids the adapter already holds, so overlapping pages add no
						// duplicate rows; skipped rows also keep the count below the next multiple
						// of 20.
						if(!articleadapter.checkIsRepeat(articleBean.getId()))
						articleadapter.addItem(articleBean);
					}
					articleadapter.notifyDataSetChanged();
				}

				// The footer is hidden even for an empty page, and curPage stays advanced in that
				// case.
				listFooter.setVisibility(View.GONE);// 设置footerview不可见
				listFooter.setPadding(0,-listFooter.getHeight(), 0, 0);
			}
		};

		Response.ErrorListener eListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// curPage is rolled back on failure, so the next idle stop at the footer asks for
				// the same page again.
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
