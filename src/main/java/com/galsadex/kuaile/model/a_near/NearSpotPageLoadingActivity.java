/*
 * Shows a paged list of scenic spots near the spot whose id arrives as the "id" extra, fetched 20
 * rows per page with Volley Gson requests. onCreate builds the page-0 URL and calls linkInternet,
 * whose response creates the adapter, attaches this activity as scroll listener and gives the map
 * button up to 20 spots. Each idle stop at the footer works out how many full pages have arrived
 * and, when that exceeds curPage, LinkIntentForPageData fetches the next page and appends rows the
 * adapter does not already hold. curPage and repeats are shared between the scroll callback and
 * the response callbacks.
 */
package com.galsadex.kuaile.model.a_near;

import android.annotation.SuppressLint;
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
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Near_Spot_Adapter;
import com.galsadex.kuaile.bean.NearSpotPageLoadingBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.listener.IntoRefMapListener;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class NearSpotPageLoadingActivity extends Activity implements AbsListView.OnScrollListener {

	Near_Spot_Adapter adapter;
	TextView map;
	ListView listView;
	Handler handler;
	Context context;
	View listFooter;
	int visibleItemCount;
	int visibleLastIndex;
	/**
	 * Number of extra pages requested so far. It is compared with the full pages received to
	 * decide whether another page exists: with 20 first rows, 20/20 = 1 > 0, so page 1 is
	 * requested; with 15 first rows, 15/20 = 0, so nothing more is asked for.
	 */
	int curPage = 0;
	/** Rows that later pages sent again and checkIsRepeat dropped; they still fill their page. */
	int repeats = 0;
	String url;
	long scenicId;


	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_spot);
		context = this;
		curPage = 0;
		scenicId = getIntent().getLongExtra("id", 0);
		// pageSize 20 must match the divisor of 20 used in onScrollStateChanged, or the page
		// arithmetic breaks.
		url = MyApp.IPPathV2 + "scenic/nearby/scenic/list?key=YOUR_API_KEY&scenicId=" + scenicId + "&pageSize=20&currentPage=0";
		listView = (ListView) findViewById(R.id.nearSpot_List);
		listFooter = this.getLayoutInflater().inflate(R.layout.pagingloaddatafooter,null);
		listView.addFooterView(listFooter);
		listFooter.setVisibility(View.GONE);
		// The negative top padding collapses the hidden footer so it takes no room in the list.
		listFooter.setPadding(0, -listFooter.getHeight(),0,0);
		findViewById(R.id.nearSpotBack).setOnClickListener(backListener);
		findViewById(R.id.image1).setOnClickListener(backListener);
		map = (TextView) findViewById(R.id.map);
		linkInternet();
		listView.setOnItemClickListener(itemClickListener);
	}

	/**连接网络数据*/
	private void linkInternet(){
		final ProgressDialog progressDialog = ProgressDialog.show(context,null,MyApp.in_hand);
		progressDialog.setCancelable(true);
		Response.Listener<NearSpotPageLoadingBean> listener = new Response.Listener<NearSpotPageLoadingBean>() {

			@Override
			public void onResponse(NearSpotPageLoadingBean response) {
				ArrayList<ScenicSpotsBean> list = response.getScenicSpotsList();
				// The ids of the first page are handed to the adapter together with the rows.
				ArrayList<Long> idList = new ArrayList<Long>();
				for (ScenicSpotsBean scenicSpotsBean : list) {
					idList.add(scenicSpotsBean.getId());
				}
				adapter = new Near_Spot_Adapter(NearSpotPageLoadingActivity.this, list,true,idList);
				listView.setAdapter(adapter);
				// The scroll listener is attached only once the adapter exists, because
				// onScrollStateChanged reads adapter.getCount().
				listView.setOnScrollListener(NearSpotPageLoadingActivity.this);
				ArrayList<String> lls = new ArrayList<String>();
				// At most the first 20 rows go to the map button, each encoded as
				// "lat=lng=name=address".
				if(list.size()<20){
					for (int i = 0; i < list.size(); i++) {
						ScenicSpotsBean bean = list.get(i);
						lls.add(bean.getLat()+"="+bean.getLng()+"="+bean.getName()+"="+bean.getAddress());
					}
				}else{
					for (int i = 0; i < 20; i++) {
						ScenicSpotsBean bean = list.get(i);
						lls.add(bean.getLat()+"="+bean.getLng()+"="+bean.getName()+"="+bean.getAddress());
					}
				}
				map.setOnClickListener(new IntoRefMapListener(context, "", "", "", "", lls));
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}

			}
		};
		Response.ErrorListener listenererr = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		GsonRequest<NearSpotPageLoadingBean> request = new GsonRequest<NearSpotPageLoadingBean>(url,NearSpotPageLoadingBean.class,listener,listenererr);
		RequestManager.addRequest(request, this);
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		this.visibleItemCount = visibleItemCount;
		// The footer counts as a row, so at the bottom this index equals adapter.getCount(). With
		// 20 rows the footer sits at index 20.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 最后一个item的下标
		int itemsLastIndex = adapter.getCount() - 1;
		// 已加载的整页数
		int currentPage = (adapter.getCount() + repeats)/20;
		// Created lazily and then reused for every delayed footer hide.
		if(handler == null){
			handler = new Handler();
		}
		// The condition holds only when the list is idle with the footer in view. Example: 20 rows
		// give itemsLastIndex 19, and the footer at 20 matches.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex+1 ){
			// 首先将底部信息条显示出来
			listFooter.setVisibility(View.VISIBLE);
			listFooter.setPadding(0, 0, 0, 0);
			// 如果滑动到底部，则执行自动加载下一页数据到当前列表中
			if(currentPage>curPage){
				// curPage is raised before the response arrives. A second stop at the bottom while
				// the request is in flight then sees currentPage == curPage and does not request
				// the same page again.
				curPage++;
				url = MyApp.IPPathV2 + "scenic/nearby/scenic/list?key=YOUR_API_KEY&scenicId=" + scenicId + "&pageSize=20&currentPage=" + currentPage;
				LinkIntentForPageData();
			}else{
				// 没有更新的数据，隐藏信息条

				/* 暂停2秒之后执行Runnable中的run方法 */
				Runnable r = new Runnable() {
					@Override
					public void run() {

						// 隐藏 底部信息条
						listFooter.setVisibility(View.GONE);
						listFooter.setPadding(0, -listFooter.getHeight(),0,0);
						handler.removeCallbacks(this);
					}
				};
				// With nothing left to load, the footer stays visible for 2 seconds and is then
				// collapsed.
				handler.postDelayed(r, 2000);

			}
		}

	}
	/**
	 * 连接网络获取新的数据
	 */
	private void LinkIntentForPageData() {
		Response.Listener<NearSpotPageLoadingBean> listener = new Response.Listener<NearSpotPageLoadingBean>() {

			@Override
			public void onResponse(NearSpotPageLoadingBean response) {
				ArrayList<ScenicSpotsBean> list = response.getScenicSpotsList();
				// A null or empty page adds nothing, so the row count stops growing and no further
				// page is requested. The footer is still collapsed below.
				if (list!=null&&list.size()>0) {
					for (ScenicSpotsBean scenicSpotsBean : list) {
						// Duplicates are not shown, but they are counted in repeats so the page
						// count stays correct.
						if(!adapter.checkIsRepeat(scenicSpotsBean.getId())){
							adapter.addItem(scenicSpotsBean);
						}else{
							repeats++;
						}
					}
					adapter.notifyDataSetChanged();
				}
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(),0,0);
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// The page was not loaded, so the next stop at the footer asks for it again.
				curPage--;
				listFooter.setVisibility(View.GONE);
				listFooter.setPadding(0, -listFooter.getHeight(),0,0);
			}
		};
		GsonRequest<NearSpotPageLoadingBean> gsonRequest = new GsonRequest<NearSpotPageLoadingBean>(url, NearSpotPageLoadingBean.class, listener, error);
		RequestManager.addRequest(gsonRequest,context );
	}



	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent();
			intent.setClass(context, SpotDetailInformationActivity.class);
			// Passes on the row id that the ListView reports for the tapped position.
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};
}
