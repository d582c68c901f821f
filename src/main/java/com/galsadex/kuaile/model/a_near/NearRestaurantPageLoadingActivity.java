/*
 * Shows nearby restaurants for a city or scenic spot, 20 rows per page, and fetches more pages as
 * the user scrolls to the end. onCreate builds the URL prefix urlBegion from the "type",
 * "fromwhere" and "id" extras and requests page 0. The first response creates the adapter, and
 * only then is this activity registered as the scroll listener. onScroll records the last visible
 * index; when scrolling stops on the footer row, onScrollStateChanged compares the full pages held
 * with curPage to decide whether LinkIntentForPageData should append the next page. The callbacks
 * share curPage, repeats, url and the footer view.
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
import com.galsadex.kuaile.adapter.Near_Restaurants_Adapter;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.RestaurantList_And_Count_Bean;
import com.galsadex.kuaile.listener.IntoRefMapListener;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * @类 名 ：NearRestaurantPageLoadingActivity
 * 
 * @功 能 ： 附近餐厅分页加载
 * 
 * @详 细 ：附近推荐美食 附近当地特色美食 附近中餐美食 附近东南亚美食
 *  附近环球美食 附近休闲美食
 * 
 */
public class NearRestaurantPageLoadingActivity extends Activity implements
		AbsListView.OnScrollListener {

	TextView activity_title;// activity_title的标题
	/**
	 * The value goes into the query as cityId, scenicId or scenicSpotsId, depending on the case;
	 * it is -1 when the extra is absent.
	 */
	Long id;// 景区ID/城市id
	Context context;
	ListView listView;// 餐厅列表
	Near_Restaurants_Adapter adapter;
	String fromWhere;// 从哪个页面跳转过来
	int type;// 跳转 标志

	Handler handler;// 延迟隐藏加载提示
	View listFooter;
	/**
	 * Counts the page requests made after the first one. It is raised before a request goes out
	 * and lowered if that request fails, so it equals the number of the last page requested.
	 */
	int curPage = 0;
	/** Rows that later pages sent again and checkIsRepeat dropped; they still fill their page. */
	int repeats = 0;
	/**
	 * url is the full URL of the next request; urlBegion is the prefix ending in "currentPage=",
	 * to which a page number is appended.
	 */
	String url;
	String urlBegion;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_restaurant_list);

		context = this;

		Intent intent = getIntent();
		fromWhere = intent.getStringExtra("fromwhere");
		id = intent.getLongExtra("id", -1L);
		curPage = 0;
		// 布局跳转标志
		type = intent.getIntExtra("type", -1);

		activity_title = (TextView) findViewById(R.id.activity_title);

		// Case 3 accepts "city" or "scenic"; cases 2 and 4 to 7 build a prefix only for "scenic".
		// Every prefix asks for pageSize 20, which the paging arithmetic in onScrollStateChanged
		// divides by.
		switch (type) {

		case 3:
			if (fromWhere.equals("city")) {
				urlBegion = MyApp.IPPathV4
						+ "city/nearby/restaurant/recommend?key="
						+ "YOUR_API_KEY"
						+ "&cityId="
						+ id
						+ "&pageSize="
						+ "20"
						+ "&currentPage=";
			} else if (fromWhere.equals("scenic")) {
				urlBegion = MyApp.IPPathV4
						+ "scenic/nearby/restaurant/recommend?key="
						+ "YOUR_API_KEY"
						+ "&scenicId="
						+ id
						+ "&pageSize="
						+ "20"
						+ "&currentPage=";
			}
			activity_title.setText("附近的推荐美食");
			break;
		case 2:
			if (fromWhere.equals("scenic")) {
				urlBegion = MyApp.IPPathV3
						+ "location/nearby/restaurant/ddts/scenicSpotsId?key="
						+ "YOUR_API_KEY"
						+ "&scenicSpotsId="
						+ id
						+ "&pageSize="
						+ "20"
						+ "&currentPage=";
			}
			activity_title.setText("附近的当地特色美食");
			break;
		case 4:
			if (fromWhere.equals("scenic")) {
				urlBegion = MyApp.IPPathV2
						+ "scenic/nearby/restaurant/china?key="
						+ "YOUR_API_KEY"
						+ "&scenicId="
						+ id
						+ "&pageSize="
						+ "20"
						+ "&currentPage=";
			}
			activity_title.setText("附近的中餐美食");
			break;
		case 5:
			if (fromWhere.equals("scenic")) {
				urlBegion = MyApp.IPPathV2
						+ "scenic/nearby/restaurant/dny?key="
						+ "YOUR_API_KEY"
						+ "&scenicId="
						+ id
						+ "&pageSize="
						+ "20"
						+ "&currentPage=";
			}
			activity_title.setText("附近的东南亚美食");
			break;
		case 6:
			if (fromWhere.equals("scenic")) {
				urlBegion = MyApp.IPPathV2
						+ "scenic/nearby/restaurant/ygfw?key="
						+ "YOUR_API_KEY"
						+ "&scenicId="
						+ id
						+ "&pageSize="
						+ "20"
						+ "&currentPage=";
			}
			activity_title.setText("附近的环球美食");
			break;
		case 7:
			if (fromWhere.equals("scenic")) {
				urlBegion = MyApp.IPPathV2
						+ "scenic/nearby/restaurant/xxys?key="
						+ "YOUR_API_KEY"
						+ "&scenicId="
						+ id
						+ "&pageSize="
						+ "20"
						+ "&currentPage=";
			}
			activity_title.setText("附近的休闲美食");
			break;
		}

		// The first request asks for page 0; later pages are numbered from 1.
		url = urlBegion + curPage;

		listView = (ListView) findViewById(R.id.nearRestaurantrecommand_List);

		// The footer is added once, then hidden with GONE and a negative top padding until a load
		// shows it. It still takes the row index adapter.getCount(), which onScrollStateChanged
		// tests for.
		listFooter = getLayoutInflater().inflate(R.layout.pagingloaddatafooter,
				null);
		listView.addFooterView(listFooter);
		listFooter.setVisibility(View.GONE);// 加载Gone掉
		listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);// 使加载不可见

		findViewById(R.id.back1).setOnClickListener(onClickListener);
		findViewById(R.id.image1).setOnClickListener(onClickListener);

		map = (TextView) findViewById(R.id.map);

		setDateNearRecommendedRestaurant(listView);
		
		// Item监听
		listView.setOnItemClickListener(listViewItemListener);
	}

	TextView map;// 地图

	/**
	 * 设置餐厅list
	 * 
	 * @param listView
	 */
	private void setDateNearRecommendedRestaurant(ListView listView) {
		final ProgressDialog progressDialog = ProgressDialog.show(context,
				null, MyApp.in_hand);
		progressDialog.setCancelable(true);

		Response.Listener<RestaurantList_And_Count_Bean> listener_shops = new Response.Listener<RestaurantList_And_Count_Bean>() {

			@Override
			public void onResponse(RestaurantList_And_Count_Bean response) {

				ArrayList<RestaurantBean> list = response.getRestaurantList();

				// The ids of the first page go to the adapter together with the rows. Later pages
				// are filtered through adapter.checkIsRepeat.
				ArrayList<Long> idList = new ArrayList<Long>();

				for (RestaurantBean restaurantBean : list) {
					idList.add(restaurantBean.getRestaurantId());
				}

				adapter = new Near_Restaurants_Adapter(context, list, false,
						true, idList);
				listView.setAdapter(adapter);
				// The scroll listener is registered only here, after the adapter exists, because
				// onScrollStateChanged reads adapter.getCount().
				listView.setOnScrollListener(NearRestaurantPageLoadingActivity.this);// 滚动监听

				// Only the first page feeds the map, with at most 20 entries of the form
				// "lat=lng=name=address"; rows appended later do not change it.
				ArrayList<String> lls = new ArrayList<String>();
				int pageSize = list.size();
				if (pageSize < 20) {
					for (int i = 0; i < pageSize; i++) {
						RestaurantBean bean = list.get(i);
						lls.add(bean.getLat() + "=" + bean.getLng() + "="
								+ bean.getRestaurantName() + "="
								+ bean.getAddress());
					}
				} else {
					for (int i = 0; i < 20; i++) {
						RestaurantBean bean = list.get(i);
						lls.add(bean.getLat() + "=" + bean.getLng() + "="
								+ bean.getRestaurantName() + "="
								+ bean.getAddress());
					}
				}
				map.setOnClickListener(new IntoRefMapListener(context, "", "",
						"", "", lls));

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};

		Response.ErrorListener errorListener_review = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// On failure no adapter and no scroll listener are set, so no further pages are
				// requested.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};

		GsonRequest<RestaurantList_And_Count_Bean> gsonRequest = new GsonRequest<RestaurantList_And_Count_Bean>(
				url, RestaurantList_And_Count_Bean.class, listener_shops,
				errorListener_review);
		RequestManager.addRequest(gsonRequest, context);
	}

	int visibleLastIndex;// 最后的可视项索引
	int visibleItemCount;// 当前窗口可见项总数

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.visibleItemCount = visibleItemCount;
		// This index counts the footer row. With 20 rows and the footer on screen, the footer sits
		// at index 20, so the value is 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer directly follows the last data row, so lastIndex equals adapter.getCount().
		// For example, 20 rows put the footer at 20.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		// This counts full pages of 20, dropped repeats included. Both 40 rows and 45 rows give
		// 2; 15 rows give 0, so a short first page never triggers another fetch.
		int fullPages = (adapter.getCount() + repeats) / 20;// size页

		// The handler is created on the first scroll-state change, on the UI thread, so the
		// delayed hide also runs there.
		if (handler == null) {
			handler = new Handler();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {

			listFooter.setVisibility(View.VISIBLE);// 显示加载
			listFooter.setPadding(0, 0, 0, 0);// 使加载可见

			// While a page is in flight, curPage already equals fullPages, so further stops at the
			// footer do not send it twice. Trace: 20 rows give fullPages 1 > 0, so page 1 is
			// requested. If 15 rows come back, the list holds 35, fullPages is 1 and not above
			// curPage 1, so no request is sent.
			if (fullPages > curPage) {
				curPage++;
				// The page number sent is fullPages, the count of full pages already shown. For
				// example, 40 rows request page 2.
				url = urlBegion + fullPages;
				LinkIntentForPageData();

			} else {
				// 延迟2秒后隐藏加载提示
				Runnable runnable = new Runnable() {
					public void run() {
						listFooter.setVisibility(View.GONE);// 加载Gone掉
						listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);// 使加载不可见
						handler.removeCallbacks(this);
					}
				};
				handler.postDelayed(runnable, 2 * 1000);
			}
		}
	}

	private void LinkIntentForPageData() {
		Response.Listener<RestaurantList_And_Count_Bean> listener_shops = new Response.Listener<RestaurantList_And_Count_Bean>() {

			@Override
			public void onResponse(RestaurantList_And_Count_Bean response) {
				ArrayList<RestaurantBean> list = response.getRestaurantList();
				// An empty or null page adds no rows, so fullPages does not grow and no later page
				// is requested.
				if (list != null && list.size() > 0) {
					for (RestaurantBean restaurantBean : list) {
						// Null entries are skipped and not counted; only rows rejected by
						// checkIsRepeat raise repeats, and they keep fullPages in step with the
						// pages received.
						if (restaurantBean != null) {
							long resid = restaurantBean.getRestaurantId();
							if (!adapter.checkIsRepeat(resid)) {
								adapter.addItem(restaurantBean);
							} else {
								repeats++;
							}
						}
					}
					// The list is refreshed once per page, after all its rows are added, not once
					// per row.
					adapter.notifyDataSetChanged();
				}

				// The footer is hidden after every successful response, even when nothing was
				// added.
				listFooter.setVisibility(View.GONE);// 加载Gone掉
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);// 使加载不可见

			}
		};

		Response.ErrorListener errorListener_review = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The page was not loaded, so the next stop at the footer asks for it again.
				curPage--;
				listFooter.setVisibility(View.GONE);// 加载Gone掉
				listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);// 使加载不可见
			}
		};

		GsonRequest<RestaurantList_And_Count_Bean> gsonRequest = new GsonRequest<RestaurantList_And_Count_Bean>(
				url, RestaurantList_And_Count_Bean.class, listener_shops,
				errorListener_review);
		RequestManager.addRequest(gsonRequest, context);

	}

	// Item监听
	AdapterView.OnItemClickListener listViewItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent=new Intent();
			// id is the row id that the ListView takes from the adapter, not the position. It is
			// sent as a long extra named "id".
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};

	// 为返回监听
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back control and image1 both use this listener to close the screen.
			NearRestaurantPageLoadingActivity.this.finish();
		}
	};

}
