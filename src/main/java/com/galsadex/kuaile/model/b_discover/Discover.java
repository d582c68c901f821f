/*
 * Builds the Discover tab of the main screen from a single server response and fills its sections:
 * the event carousel, the city strips, scenic spots, restaurants, comments and recommended
 * members. The constructor only stores references. initDiscover then builds the request URL, wires
 * the search box, hides every section through InitialViews and starts linkInternet. When the
 * Volley reply arrives, each section with data is made visible and handed to its Initial* method.
 * linkInternetForRestaurant reuses the same URL to refresh only the restaurant and comment
 * sections, so it relies on initDiscover having run first.
 */
package com.galsadex.kuaile.model.b_discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.MainActivity;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.CommentListViewAdapter;
import com.galsadex.kuaile.adapter.EventPagerAdapter;
import com.galsadex.kuaile.adapter.GalleryAdapter;
import com.galsadex.kuaile.adapter.Recommend_Member_Adapter;
import com.galsadex.kuaile.adapter.RestaurantAdapter;
import com.galsadex.kuaile.bean.CommentBean;
import com.galsadex.kuaile.bean.DiscoverBean;
import com.galsadex.kuaile.bean.EventBean;
import com.galsadex.kuaile.bean.MemberInfo_Bean;
import com.galsadex.kuaile.bean.RegionBean;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.listener.MyEditTextClearListener;
import com.galsadex.kuaile.listener.MyOnFocusChangeListener;
import com.galsadex.kuaile.listener.MyTextWatcher;
import com.galsadex.kuaile.listener.Pager2_DiscoverSearchOnClickListener;
import com.galsadex.kuaile.listener.RestaurantItenListener;
import com.galsadex.kuaile.listener.SearchKeyListener;
import com.galsadex.kuaile.model.a_near.SpotDetailInformationActivity;
import com.galsadex.kuaile.util.ListViewForScrollView;
import com.galsadex.kuaile.util.MyGridView;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.util.MyRecycleView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds the views and adapters of one Discover page, plus two static members that every instance
 * shares.
 */
public class Discover {

	Context context;
	View pager;
	MainActivity mainActivity;
	/**
	 * Set in initDiscover and reused unchanged by linkInternetForRestaurant, so it is null until
	 * initDiscover has run.
	 */
	String url;
	String fromType = "android";// 接口来源
	
	/**
	 * Static and shared by every Discover instance. InitialCommentList empties and refills this
	 * list, and the comment adapter is bound to it.
	 */
	public static ArrayList<CommentBean> outCommentList = new ArrayList<CommentBean>();
	/**
	 * Static so it survives between instances. RefreshCommentList updates this adapter when it
	 * exists and builds a new one otherwise.
	 */
	public static CommentListViewAdapter commentAdapter;
	// 城市
	LinearLayout recommend_city_Asia_layout, recommend_city_Europe_layout,
			recommend_city_NorthAmerica_layout,
			recommend_city_SouthAmerica_layout, recommend_city_Oceania_layout,recommend_city_Africa_layout;
	MyRecycleView recommend_city_Asia, recommend_city_Europe,
			recommend_city_NorthAmerica, recommend_city_SouthAmerica,recommend_city_Oceania, recommend_city_Africa;

	RelativeLayout pagesLayout;
	ImageView clear;
	ViewPager eventPagerView;// 活动
	LinearLayout dotsLayout;// 活动页面的圆点

	/**
	 * Carousel indexes, kept between the page listener and the timer handler. lastPage names the
	 * dot that must be switched back to normal on the next page change.
	 */
	int currentPage = 0, lastPage = 0;

	RestaurantAdapter resadpater;
	ScheduledExecutorService scheduledExecutorService;// 活动页面自动切换的定时器

	
	// 景点
	LinearLayout recommend_spot_layout;
	MyRecycleView recommend_spot;

	// 餐厅
	LinearLayout recommend_restaurant_layout;
	ListViewForScrollView recommend_restaurant;

	// 评论
	LinearLayout recommend_comment_layout;
	ListViewForScrollView recommend_comment;

	// 推荐会员
	LinearLayout recommend_epicure_layout;
	MyGridView recommend_epicure;

	ArrayList<RegionBean> asiaCitiesList = new ArrayList<RegionBean>();
	ArrayList<RegionBean> europeCitesList = new ArrayList<RegionBean>();
	ArrayList<RegionBean> northAmericaCitiesList = new ArrayList<RegionBean>();
	ArrayList<RegionBean> southAmericaCitiesList = new ArrayList<RegionBean>();
	ArrayList<RegionBean> australiaCitiesList = new ArrayList<RegionBean>();
	ArrayList<RegionBean> africaCitiesList = new ArrayList<RegionBean>();

	/**
	 * Stores references only. No view lookup or network call happens until initDiscover.
	 */
	public Discover(Context c, View pager, MainActivity mainActivity) {
		this.context = c;
		this.pager = pager;
		this.mainActivity = mainActivity;
	}

	/**
	 * Resets the carousel indexes so a reload starts its dots and auto-advance at the first event.
	 */
	public void initDiscover() {
		this.lastPage = 0;
		this.currentPage = 0;

		
		// Google统计
		EasyTracker myTracker;
		// Reports a screen view named for this tab to Google Analytics each time the tab is
		// initialised.
		myTracker = EasyTracker.getInstance(context);
		myTracker.set("&cd", "[Android]Discover");
		myTracker.send(MapBuilder.createAppView().build());
		
		// Location and user id are read at call time, so a later linkInternetForRestaurant queries
		// with the values from this moment, not fresh ones.
		this.url = MyApp.IPPathV5
				+ "discover/recommend/info?key=YOUR_API_KEY&lng="
				+ MyLatLon.longitude(context) + "&lat="
				+ MyLatLon.latitude(context) + "&memberId=" + MyApp.userId
				+ "&fromType=" + this.fromType + "&pageSize=6";

		clear = (ImageView) pager.findViewById(R.id.clear);
		// The clear icon starts hidden. The text watcher and focus listener below receive the same
		// ImageView and control it from then on.
		clear.setVisibility(View.GONE);// 设置叉叉一开始是影藏的
		EditText editText = (EditText) pager.findViewById(R.id.editText);

		// 设置搜索框的监听器
		editText.addTextChangedListener(new MyTextWatcher(clear));// 搜索框输入监听器
		editText.setOnFocusChangeListener(new MyOnFocusChangeListener(
				editText, clear));// 搜索框焦点改变监听器
		editText.setOnKeyListener(new SearchKeyListener(context, editText));// 搜索框按键监听器

		pager.findViewById(R.id.search).setOnClickListener(
				new Pager2_DiscoverSearchOnClickListener(context, editText));// 搜索按钮监听器
		clear.setOnClickListener(new MyEditTextClearListener(editText));// 搜索框上叉叉监听器

		eventPagerView = (ViewPager) pager.findViewById(R.id.event);
		dotsLayout = (LinearLayout) pager.findViewById(R.id.dotsLayout);
		pagesLayout = (RelativeLayout) pager.findViewById(R.id.pagesLayout);

		// Views must be looked up and hidden before the request is sent, because the response
		// callback sets them visible and would otherwise find null fields.
		InitialViews(pager);
		linkInternet();
	}

	/**
	 * Every section layout starts as GONE, so only sections for which the server returns a
	 * non-empty list are ever shown. Nothing sets them back to GONE later.
	 */
	private void InitialViews(View v) {
		// 城市
		recommend_city_Asia_layout = (LinearLayout) v
				.findViewById(R.id.recommend_city_Asia_layout);
		recommend_city_Asia_layout.setVisibility(View.GONE);
		recommend_city_Europe_layout = (LinearLayout) v
				.findViewById(R.id.recommend_city_Europe_layout);
		recommend_city_Europe_layout.setVisibility(View.GONE);
		recommend_city_Europe_layout = (LinearLayout) v
				.findViewById(R.id.recommend_city_Europe_layout);
		recommend_city_Europe_layout.setVisibility(View.GONE);
		recommend_city_NorthAmerica_layout = (LinearLayout) v
				.findViewById(R.id.recommend_city_NorthAmerica_layout);
		recommend_city_NorthAmerica_layout.setVisibility(View.GONE);
		recommend_city_SouthAmerica_layout = (LinearLayout) v
				.findViewById(R.id.recommend_city_SouthAmerica_layout);
		recommend_city_SouthAmerica_layout.setVisibility(View.GONE);
		recommend_city_Oceania_layout = (LinearLayout) v
				.findViewById(R.id.recommend_city_Oceania_layout);
		recommend_city_Oceania_layout.setVisibility(View.GONE);
		recommend_city_Africa_layout = (LinearLayout) v
				.findViewById(R.id.recommend_city_Africa_layout);
		recommend_city_Africa_layout.setVisibility(View.GONE);

		// 景点
		recommend_spot_layout = (LinearLayout) v
				.findViewById(R.id.recommend_spot_layout);
		recommend_spot_layout.setVisibility(View.GONE);

		// 餐厅
		recommend_restaurant_layout = (LinearLayout) v
				.findViewById(R.id.recommend_restaurant_layout);
		recommend_restaurant_layout.setVisibility(View.GONE);

		// 评论
		recommend_comment_layout = (LinearLayout) v
				.findViewById(R.id.recommend_comment_layout);
		recommend_comment_layout.setVisibility(View.GONE);

		// 推荐会员
		recommend_epicure_layout = (LinearLayout) v
				.findViewById(R.id.recommend_epicure_layout);
		recommend_epicure_layout.setVisibility(View.GONE);

		// 城市
		recommend_city_Asia = (MyRecycleView) v
				.findViewById(R.id.recommend_city_Asia);
		recommend_city_Europe = (MyRecycleView) v
				.findViewById(R.id.recommend_city_Europe);
		recommend_city_NorthAmerica = (MyRecycleView) v
				.findViewById(R.id.recommend_city_NorthAmerica);
		recommend_city_SouthAmerica = (MyRecycleView) v
				.findViewById(R.id.recommend_city_SouthAmerica);
		recommend_city_Oceania = (MyRecycleView) v
				.findViewById(R.id.recommend_city_Oceania);
		recommend_city_Africa = (MyRecycleView) v
				.findViewById(R.id.recommend_city_Africa);

		// 景点
		recommend_spot = (MyRecycleView) v.findViewById(R.id.recommend_spot);

		// 餐厅
		recommend_restaurant = (ListViewForScrollView) v
				.findViewById(R.id.recommend_restaurant);

		// 评论
		recommend_comment = (ListViewForScrollView) v
				.findViewById(R.id.recommend_comment);

		// 推荐会员
		recommend_epicure = (MyGridView) v.findViewById(R.id.recommend_epicure);

	}

	/**
	 * Fetches the full Discover payload. On success the sections are filled and the shared
	 * progress dialog is dismissed. On failure the dialog is dismissed and a toast is shown.
	 */
	public void linkInternet() {

		Response.Listener<DiscoverBean> discoverListener = new Response.Listener<DiscoverBean>() {
			
			@SuppressLint("InflateParams")
			@Override
			public void onResponse(DiscoverBean dicoverBean) {
				// The getters may return null, which is why every list below is checked for null
				// as well as for size.
				ArrayList<RegionBean> asiaCityList = dicoverBean.getAsiaCityList();
				ArrayList<RegionBean> europeCityList = dicoverBean.getEuropeCityList();
				ArrayList<RegionBean> northAmericaCityList = dicoverBean.getNorthAmericaCityList();
				ArrayList<RegionBean> southAmericaCityList = dicoverBean.getSouthAmericaCityList();
				ArrayList<RegionBean> australiaCityList = dicoverBean.getAustraliaCityList();
				ArrayList<RegionBean> africaCityList = dicoverBean.getAfricaCityList();

				ArrayList<ScenicSpotsBean> scenicList = dicoverBean.getScenicList();
				ArrayList<RestaurantBean> recommendRestaurantList = dicoverBean.getRestaurantList();
				// This local variable hides the static field of the same name. The static list is
				// filled later, by InitialCommentList.
				ArrayList<CommentBean> outCommentList = dicoverBean.getCommentList();
				ArrayList<MemberInfo_Bean> recommendMemberList = dicoverBean.getRecommendMemberList();
				ArrayList<EventBean> activityList = dicoverBean.getActivityList();
				
				//返回的内容不为空*******************
				if ((asiaCityList != null && asiaCityList.size() > 0)
						|| (europeCityList != null && europeCityList.size() > 0)
						|| (northAmericaCityList != null && northAmericaCityList.size() > 0)
						|| ((southAmericaCityList != null && southAmericaCityList.size() > 0)
						|| (australiaCityList != null && australiaCityList.size() > 0)
						|| (africaCityList != null && africaCityList.size() > 0))
						|| (activityList != null && activityList.size() > 0)
						|| (scenicList != null && scenicList.size() > 0)
						|| (recommendRestaurantList != null && recommendRestaurantList.size() > 0)
						|| (outCommentList != null && outCommentList.size() > 0)) {
					MyApp.discoverHaveData = true;
				}
				
				// 初始化活动页面
				InitialActivity(activityList);

				// 如果有内容，就显示
				if (asiaCityList != null && asiaCityList.size() > 0) {
					recommend_city_Asia_layout.setVisibility(View.VISIBLE);
					InitialCityList(asiaCityList, recommend_city_Asia, 1);
				}
				if (europeCityList != null && europeCityList.size() > 0) {
					recommend_city_Europe_layout.setVisibility(View.VISIBLE);
					InitialCityList(europeCityList, recommend_city_Europe, 1);
				}
				if (northAmericaCityList != null && northAmericaCityList.size() > 0) {
					recommend_city_NorthAmerica_layout.setVisibility(View.VISIBLE);
					InitialCityList(northAmericaCityList,recommend_city_NorthAmerica, 1);
				}
				if (southAmericaCityList != null && southAmericaCityList.size() > 0) {
					recommend_city_SouthAmerica_layout.setVisibility(View.VISIBLE);
					InitialCityList(southAmericaCityList,recommend_city_SouthAmerica, 1);
				}
				if (australiaCityList != null && australiaCityList.size() > 0) {
					// The server's australia list is shown in the Oceania strip.
					recommend_city_Oceania_layout.setVisibility(View.VISIBLE);
					InitialCityList(australiaCityList,recommend_city_Oceania, 1);
				}
				if (africaCityList != null && africaCityList.size() > 0) {
					recommend_city_Africa_layout.setVisibility(View.VISIBLE);
					InitialCityList(africaCityList, recommend_city_Africa, 1);
				}

				if (scenicList != null && scenicList.size() > 0) {
					recommend_spot_layout.setVisibility(View.VISIBLE);
					// Type 2 makes GalleryAdapter render scenic spots and routes clicks to the
					// spot detail screen, not the city screen.
					InitialCityList(scenicList, recommend_spot, 2);
				}

				if (recommendRestaurantList != null
						&& recommendRestaurantList.size() > 0) {
					recommend_restaurant_layout.setVisibility(View.VISIBLE);
					InitialRestaurantList(recommendRestaurantList);
				}

				if (outCommentList != null && outCommentList.size() > 0) {
					recommend_comment_layout.setVisibility(View.VISIBLE);
					InitialCommentList(outCommentList);
				}
				if (recommendMemberList != null && recommendMemberList.size() > 0) {
					recommend_epicure_layout.setVisibility(View.VISIBLE);
					InitialEpicureList(recommendMemberList);
				}
				// The dialog is shared through MyApp and may not exist, for example when this load
				// was not started behind it.
				if(MyApp.discoverProgressDialog != null){
					MyApp.discoverProgressDialog.dismiss();
				}

				// Set only after every section has been filled. The error path leaves it
				// unchanged.
				MyApp.discoverHaveRun = true;
			}
	
		};
		
		Response.ErrorListener discoverErrorListener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(MyApp.discoverProgressDialog != null){
					MyApp.discoverProgressDialog.dismiss();
				}
				// The error path shows a toast and hides the dialog but sets neither
				// discoverHaveRun nor discoverHaveData.
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
				return;
			}
			
		};
		
		final GsonRequest<DiscoverBean> gsonRequest = new GsonRequest<DiscoverBean>(this.url, DiscoverBean.class, discoverListener, discoverErrorListener);
		// Volley's DefaultRetryPolicy: a 20000 ms timeout, one retry, and a backoff multiplier of
		// 1.0, so the retry also waits 20 s.
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		RequestManager.addRequest(gsonRequest, this.context);
	}

	/**
	 * Light refresh with the same URL. It updates only the restaurant and comment sections, keeps
	 * the existing adapters when present, and uses Volley's default retry policy.
	 */
	public void linkInternetForRestaurant() {

		Response.Listener<DiscoverBean> discoverListener = new Response.Listener<DiscoverBean>() {
			
			@SuppressLint("InflateParams")
			@Override
			public void onResponse(DiscoverBean dicoverBean) {
				
				ArrayList<RestaurantBean> recommendRestaurantList = dicoverBean.getRestaurantList();
				// Set before the lists are checked, and set on error too, so this flag becomes
				// true whatever the reply.
				MyApp.discoverHaveRun = true;
				ArrayList<CommentBean> outCommentList = dicoverBean.getCommentList();

				if (recommendRestaurantList != null && recommendRestaurantList.size() > 0) {
					recommend_restaurant_layout.setVisibility(View.VISIBLE);
					RefreshRestaurantList(recommendRestaurantList);
				}
				if (outCommentList != null && outCommentList.size() > 0) {
					recommend_comment_layout.setVisibility(View.VISIBLE);
					RefreshCommentList(outCommentList);
				}
			}
	
		};
		
		Response.ErrorListener discoverErrorListener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Failure here is silent: no toast and no dialog handling, only the flag.
				MyApp.discoverHaveRun = true;
				return;
			}
			
		};
		
		final GsonRequest<DiscoverBean> gsonRequest = new GsonRequest<DiscoverBean>(this.url, DiscoverBean.class, discoverListener, discoverErrorListener);
		RequestManager.addRequest(gsonRequest, this.context);
	}

	/**
	 * 推荐会员列表
	 * 
	 * @param recommendMemberList
	 */
	protected void InitialEpicureList(
			ArrayList<MemberInfo_Bean> recommendMemberList) {
		// A new adapter replaces any earlier one each time the full load succeeds.
		Recommend_Member_Adapter adapter = new Recommend_Member_Adapter(
				context, recommendMemberList);
		recommend_epicure.setAdapter(adapter);
	}

	/**
	 * 推荐评论列表
	 * 
	 * @param outCommentList
	 */
	protected void InitialCommentList(ArrayList<CommentBean> outCommentList) {

		// Clearing first keeps the shared list from gaining duplicates when the full load runs
		// more than once.
		Discover.outCommentList.clear();// 清空原数据
		if (outCommentList != null) {
			Discover.outCommentList.addAll(outCommentList);//添加新数据
			// The adapter is given the static list, not the argument, so later changes to
			// Discover.outCommentList are what it shows.
			commentAdapter = new CommentListViewAdapter(context,
					Discover.outCommentList);
			commentAdapter.notifyDataSetChanged();
			recommend_comment.setAdapter(commentAdapter);
			recommend_comment.setOnItemClickListener(new RestaurantItenListener(
					context, mainActivity));// 设置监听器
		}
	}
	/**
	 * Used only by the restaurant refresh. An adapter left over from any earlier load, including
	 * one from another instance since the field is static, is refreshed in place.
	 */
	private void RefreshCommentList(ArrayList<CommentBean> outCommentList) {
		if(commentAdapter != null){
			commentAdapter.refreshList(outCommentList);
			commentAdapter.notifyDataSetChanged();
		}else{
			InitialCommentList(outCommentList);
		}
	}
	/**
	 * 推荐餐厅列表
	 * 
	 * @param recommendRestaurantList
	 */
	protected void InitialRestaurantList(
			ArrayList<RestaurantBean> recommendRestaurantList) {

		// Each full load replaces the adapter. RefreshRestaurantList reuses this field, so a
		// refresh after a full load updates the same list view.
		resadpater = new RestaurantAdapter(context, recommendRestaurantList);// 餐厅适配器
		resadpater.notifyDataSetChanged();// 并更新数据

		recommend_restaurant.setAdapter(resadpater);
		recommend_restaurant
				.setOnItemClickListener(new RestaurantItenListener(context, mainActivity));// 设置监听器
	}

	/**
	 * Falls back to a full setup when no restaurant adapter exists yet, for example when the first
	 * load returned no restaurants.
	 */
	private void RefreshRestaurantList(ArrayList<RestaurantBean> recommendRestaurantList) {
		if(resadpater != null){
			resadpater.refreshList(recommendRestaurantList);
			resadpater.notifyDataSetChanged();
		}else{
			InitialRestaurantList(recommendRestaurantList);
		}
		
	}

	/**
	 * 推荐地址列表
	 * 
	 * @param cityList
	 * @param pagerView
	 * @param type
	 *            1:城市 2:景点
	 */
	protected void InitialCityList(final ArrayList<?> cityList,
			RecyclerView pagerView, int type) {
		// Each call installs a new horizontal layout manager and adapter on the given strip, so
		// calling it again for the same strip replaces both.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		pagerView.setLayoutManager(linearLayoutManager);
		GalleryAdapter mAdapter = new GalleryAdapter(context, cityList, type);

		// The type decides how a clicked element is cast. Lists of type 1 must hold RegionBean and
		// lists of type 2 ScenicSpotsBean. Any other type leaves the adapter without a click
		// listener.
		if (type == 1) {
			mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					// The click position indexes the same list the adapter was built from, which
					// is why cityList is final and captured here.
					RegionBean bean = (RegionBean) cityList.get(position);
					Intent intent = new Intent();
					intent.setClass(context, CityActivity.class);
					intent.putExtra("id", bean.getId());
					// Both branches start their screen for a result with request code 2 and pass
					// only the element's id.
					mainActivity.startActivityForResult(intent, 2);
				}
			});

		} else if (type == 2) {
			mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					ScenicSpotsBean bean = (ScenicSpotsBean) cityList
							.get(position);
					Intent intent = new Intent();
					intent.setClass(context, SpotDetailInformationActivity.class);
					intent.putExtra("id", bean.getId());
					mainActivity.startActivityForResult(intent, 2);
				}
			});
		}
		pagerView.setAdapter(mAdapter);
	}

	/**
	 * 活动
	 * 
	 * @param activityList
	 */
	private void InitialActivity(ArrayList<EventBean> activityList) {
		// An empty or null list leaves the carousel hidden and starts no timer.
		if (activityList != null && activityList.size() > 0) {
			pagesLayout.setVisibility(View.VISIBLE);
			EventPagerAdapter eventPagerAdapter = new EventPagerAdapter(context,
					activityList);
			eventPagerView.setAdapter(eventPagerAdapter);
			// Old dots are removed first, so a reload with a different event count still shows one
			// dot per page.
			dotsLayout.removeAllViews();

			for (int i = 0; i < activityList.size(); i++) {
				View dots = LayoutInflater.from(
						context).inflate(R.layout.event_item_dot, null);
				dotsLayout.addView(dots);
				// Only the first dot starts focused, matching currentPage being 0 after
				// initDiscover.
				if (i == 0) {
					View dot = dots.findViewById(R.id.dot);
					dot.setBackgroundResource(R.drawable.dot_focused);
				}
			}
			eventPagerView
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageSelected(int arg0) {
							// Un-highlights the dot of lastPage and highlights the dot of the
							// selected page. This assumes both indexes are within the dot count.
							View dots = dotsLayout
									.getChildAt(lastPage);
							ImageView lastdot = (ImageView) dots
									.findViewById(R.id.dot);

							dots = dotsLayout.getChildAt(arg0);
							ImageView nowdot = (ImageView) dots
									.findViewById(R.id.dot);

							lastdot.setBackgroundResource(R.drawable.dot_normal);
							nowdot.setBackgroundResource(R.drawable.dot_focused);

							// After this both indexes equal the shown page, so the next change, by
							// swipe or by timer, un-highlights this dot.
							currentPage = arg0;
							lastPage = currentPage;
						}
					});
			final int size = activityList.size();
			// 定时自动切换到下一个活动页面
			final Handler handler = new Handler() {
				// Runs on the thread that created the handler, so the pager is changed there and
				// not on the timer thread. Example with size 3: currentPage 0, 1, 2 advance to 1,
				// 2, 0, wrapping after the last page.
				public void handleMessage(Message msg) {
					// Records the page being left before advancing, because setCurrentItem
					// triggers onPageSelected, which un-highlights the dot at lastPage.
					lastPage = currentPage;
					if (currentPage < size - 1) {
						currentPage++;
					} else {
						currentPage = 0;
					}
					eventPagerView.setCurrentItem(currentPage);
				}

			};
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// The first switch comes 2 seconds after setup, then one every 10 seconds. Each load
			// stops the executor of the load before and starts a new one.
			scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
				// The timer thread only posts an empty message. All view work stays in
				// handleMessage.
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 2, 10, TimeUnit.SECONDS);
		}
	}
}
