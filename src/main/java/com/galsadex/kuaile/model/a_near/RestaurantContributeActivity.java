/*
 * Lists contributions for either a restaurant or the signed-in member, loading them from the
 * server one page at a time. onCreate picks the endpoint from the intent, and linkInternet fetches
 * the first page, creating the adapter before it registers this activity as the scroll listener.
 * When scrolling stops with the footer row in view, onScrollStateChanged does one of two things.
 * It either requests the next page through LinkIntentForPageData, which appends new rows, or hides
 * the footer after a delay. These steps share curPage, contributeUrlPath and the footer view.
 */
package com.galsadex.kuaile.model.a_near;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.ContributeListViewAdapter;
import com.galsadex.kuaile.bean.ContributeBean;
import com.galsadex.kuaile.bean.Contribute_And_Count_Bean;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 *	老板投稿列表界面
 */
public class RestaurantContributeActivity extends Activity implements AbsListView.OnScrollListener{

	Context context;
	
	//列表相关
	ListView listView;
	View listFooter;
	ContributeListViewAdapter adapter;
	/**
	 * Full request URL, made of urlFrom plus a page number; it is rewritten before each page
	 * request.
	 */
	String contributeUrlPath;
	
	/**数据总数**/
	int totalCount;
	/**当前页码**/
	int curPage=0;
	/**可见条目数**/
	private int visibleItemCount;
	
	Handler handler;
	long id;
	private String fromWhere;
	String urlFrom = "";
	
	/**
	 * Position of the last visible row, as reported by onScroll; it is compared with the footer's
	 * position to detect reaching the end.
	 */
	private int visibleLastIndex = 0;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_contribute);
		context=this;
		
		listView = (ListView) findViewById(R.id.contributeListView);
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter, null);
		// The footer is added before any adapter is set; it stays hidden with negative top padding
		// except while a page is loading.
		listView.addFooterView(listFooter);	// 设置列表底部视图  
		listFooter.setVisibility(View.GONE);  //初始时不可见
		
		listFooter.setPadding(0, - listFooter.getHeight(), 0, 0);
		
		Intent intent=getIntent();
		id = intent.getLongExtra("id", -1);
		fromWhere = intent.getStringExtra("fromwhere");
		//来自餐馆
		if(fromWhere.equals("res")){
			urlFrom = MyApp.IPPath + "restaurant/activity?key=YOUR_API_KEY&restaurantId="+id+"&pageSize=30&currentPage=";	
		}
		//来自我的
		else if(fromWhere.equals("mine")){
			urlFrom = MyApp.IPPath + "member/activity?key=YOUR_API_KEY&memberId="+MyApp.userId+"&pageSize=30&currentPage=";			
		}		
		
		//取用户投稿列表
		contributeUrlPath=urlFrom+curPage;
		
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		//连接平台获取数据
		linkInternet();		
	}
	
	
	private void linkInternet() {
		
		final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		
		Response.Listener<Contribute_And_Count_Bean> listener = new Response.Listener<Contribute_And_Count_Bean>() {
			@Override
			public void onResponse(Contribute_And_Count_Bean contributeBean) {

				//结果集
				ArrayList<ContributeBean> dataArrayList = contributeBean.getDataList();
				//每行数据的id
				ArrayList<Long> dataIdArrayList = new ArrayList<Long>();
					
				// The adapter and scroll listener are created only when the first page has rows,
				// so an empty result leaves the list without either and paging never starts.
				if(dataArrayList!=null&&dataArrayList.size()>0){
					for(ContributeBean detail : dataArrayList) {
						dataIdArrayList.add(detail.getId());
					}	
					adapter = new ContributeListViewAdapter(context, dataArrayList,dataIdArrayList);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(RestaurantContributeActivity.this);
				}
				
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorlistener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(RestaurantContributeActivity.this.context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		
		//取用户投稿列表
		GsonRequest<Contribute_And_Count_Bean> gsonRequest = new GsonRequest<Contribute_And_Count_Bean>(contributeUrlPath, Contribute_And_Count_Bean.class, listener, errorlistener);
		// Add the request to the RequestQueue.
		RequestManager.addRequest(gsonRequest, context);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.visibleItemCount = visibleItemCount;	
		
        // With rows 20 to 30 visible (firstVisibleItem 20, visibleItemCount 11), this gives 30.
        visibleLastIndex = firstVisibleItem + visibleItemCount-1; 
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		int itemsLastIndex = adapter.getCount()-1;  //数据集最后一项的索引
		//当前页码
		int pageCount=adapter.getCount()/30;
		
		if(handler == null) {
			handler = new Handler();
		}
		
		// The footer sits just after the last data row, so its position equals adapter.getCount();
		// a matching visibleLastIndex means the footer is on screen.
		int lastIndex = itemsLastIndex +1;														

		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {  
            listFooter.setVisibility(View.VISIBLE);
            listFooter.setPadding(0, 0, 0, 0);
            
            //还未取得所有数据
            if (pageCount > curPage) {
            	curPage++;
            	contributeUrlPath=urlFrom+pageCount;
                LinkIntentForPageData();
            }
            else{
            	//隐藏Footer
            	Runnable r = new Runnable() {
            		public void run() {
            			
            			listFooter.setVisibility(View.GONE);
            			listFooter.setPadding(0, - listFooter.getHeight(), 0, 0);
            			handler.removeCallbacks(this);
            		}
            	};
            	// Hides the footer two seconds later when no further page is requested.
            	handler.postDelayed(r, 2000);
            }
        }		
	}
	private void LinkIntentForPageData() {
			
		Response.Listener<Contribute_And_Count_Bean> listener = new Response.Listener<Contribute_And_Count_Bean>() {
			@Override
			public void onResponse(Contribute_And_Count_Bean contributeBean) {

				//结果集
				ArrayList<ContributeBean> dataArrayList = contributeBean.getDataList();
					
				if(dataArrayList!=null&&dataArrayList.size()>0){
					for(ContributeBean detail : dataArrayList) {
						// A row is added only when adapter.checkIsRepeat returns false for its id;
						// notifyDataSetChanged then redraws once for the whole page.
						if(!adapter.checkIsRepeat(detail.getId()))
							adapter.addItem(detail);
					}
					adapter.notifyDataSetChanged();
				}
			
				// The footer is hidden on both success and error, so it does not stay visible
				// after a page request ends.
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, - listFooter.getHeight(), 0, 0);
			}
		};
		Response.ErrorListener errorlistener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, - listFooter.getHeight(), 0, 0);
			}
		};
		
		//取用户投稿列表
		GsonRequest<Contribute_And_Count_Bean> gsonrequest = new GsonRequest<Contribute_And_Count_Bean>(contributeUrlPath, Contribute_And_Count_Bean.class, listener, errorlistener);
		// Add the request to the RequestQueue.
		RequestManager.addRequest(gsonrequest, context);
	}
	

	/**
	 * 返回按钮OnClick事件
	 */
	View.OnClickListener backListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {

			finish();
		}
	};
}
