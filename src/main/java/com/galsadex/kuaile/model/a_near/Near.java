/*
 * Drives the "nearby" page: the constructor binds the page's views and click handlers, and
 * initNear fetches a Near_Bean over HTTP with Volley and fills the page from it. A successful
 * response fills the feature-food slots and the restaurant list, wires the map button, and shows
 * or hides each category entry by its count. Both callbacks also share state through static MyApp
 * fields: the location prompt, page layout, pull-down scroll view, progress dialog, saved scroll
 * offset and the nearHaveRun flag. The constructor must run before initNear, because the callbacks
 * write into the views it looked up.
 */
package com.galsadex.kuaile.model.a_near;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.Near_Restaurants_Adapter;
import com.galsadex.kuaile.bean.FeatureFoodBean;
import com.galsadex.kuaile.bean.Near_Bean;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.listener.FeatureFoodIconClickListener;
import com.galsadex.kuaile.listener.IntoRefMapListener;
import com.galsadex.kuaile.listener.MoreFeatureFoodClickListener;
import com.galsadex.kuaile.listener.NearSpotOrRestaurantOnClickListener;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.ListViewForScrollView;
import com.galsadex.kuaile.util.MyNearScrollView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class Near {
	Context context;
	View nearPager;
	String nearUrl;
	/**
	 * Category entries; the response handler shows each one only when its matching count in the
	 * response is above zero.
	 */
	LinearLayout spotLayout, characteristicLayout, chineseLayout, exoticismLayout, southEasternAsianLayout, relaxationDietLayout, recommendRestaurantLayout; 
	// 餐厅
	ArrayList<RestaurantBean> restaurantList = new ArrayList<RestaurantBean>();
	/**
	 * Of these, the response handler writes only to addressTextView.
	 */
	TextView addressTextView, spotTextView, characteristicTextView, chinestRestaurantTextView, southEasternAsianFavorTextView, exoticismTextView, relaxationDietTextView;
	
	//特色菜和更多的控件
	//滚动容器
	MyNearScrollView nearScrollView;
	LinearLayout featureFoodsLayout;
	/**
	 * Four feature-food slots; the fourth either shows a fourth dish or becomes the "more" entry,
	 * depending on how many dishes arrive.
	 */
	CircleNetworkImageView image1,image2,image3,image4;
	Button text1, text2, text3, text4;
	
	/**
	 * nearPager must contain every id looked up here, since each result is cast and used without a
	 * null check. Each category entry gets its own code from 1 to 7, in the order spot,
	 * characteristic, recommended, Chinese, Southeast Asian, exoticism, relaxation diet.
	 */
	public Near(Context context, View nearPager) {
		this.context = context;
		this.nearPager = nearPager;
		// 附近景点
		spotLayout = (LinearLayout) nearPager.findViewById(R.id.sceneSpot);
		characteristicLayout = (LinearLayout) nearPager.findViewById(R.id.characteristic);
		chineseLayout = (LinearLayout) nearPager.findViewById(R.id.chineseRestaurant);
		southEasternAsianLayout = (LinearLayout) nearPager.findViewById(R.id.southEasternAsianFavor);
		exoticismLayout = (LinearLayout) nearPager.findViewById(R.id.exoticism);
		relaxationDietLayout = (LinearLayout) nearPager.findViewById(R.id.relaxationDiet);
		recommendRestaurantLayout = (LinearLayout) nearPager.findViewById(R.id.recommendRestaurant);
		
		spotLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 1));
		characteristicLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 2));
		recommendRestaurantLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 3));
		chineseLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 4));
		southEasternAsianLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 5));
		exoticismLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 6));
		relaxationDietLayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 7));
		
		addressTextView = (TextView) nearPager.findViewById(R.id.addressTextView);
		spotTextView = (TextView) nearPager.findViewById(R.id.spotTextView);
		characteristicTextView = (TextView) nearPager.findViewById(R.id.characteristicTextView);
		recommendRestaurantLayout = (LinearLayout) nearPager.findViewById(R.id.recommendRestaurant);
		chinestRestaurantTextView = (TextView) nearPager.findViewById(R.id.chinestRestaurantTextView);
		southEasternAsianFavorTextView = (TextView) nearPager.findViewById(R.id.southEasternAsianFavorTextView);
		exoticismTextView = (TextView) nearPager.findViewById(R.id.exoticismTextView);
		relaxationDietTextView = (TextView) nearPager.findViewById(R.id.relaxationDietTextView);
		//滚动容器
		nearScrollView = (MyNearScrollView) nearPager.findViewById(R.id.scrollView);
		// Publishing the scroll view lets a later response restore the scroll position stored in
		// MyApp.nearY.
		MyApp.myNearScrollView = nearScrollView;
		//特色菜和更多
		featureFoodsLayout = (LinearLayout) nearPager.findViewById(R.id.featureFoodsLayout);
		image1 = (CircleNetworkImageView)nearPager.findViewById(R.id.image1);
		image2 = (CircleNetworkImageView)nearPager.findViewById(R.id.image2);
		image3 = (CircleNetworkImageView)nearPager.findViewById(R.id.image3);
		image4 = (CircleNetworkImageView)nearPager.findViewById(R.id.image4);
		text1 = (Button)nearPager.findViewById(R.id.text1);
		text2 = (Button)nearPager.findViewById(R.id.text2);
		text3 = (Button)nearPager.findViewById(R.id.text3);
		text4 = (Button)nearPager.findViewById(R.id.text4);
		// listView is declared further down but is assigned here. itemClickListener is a field
		// initializer, so it has already run before this body and is non-null on the next lines.
		listView = (ListViewForScrollView)nearPager.findViewById(R.id.listView_near);
		listView.setFocusable(false); //使listView无法获取焦点
		listView.setOnItemClickListener(itemClickListener);
	}
	// 点击列表
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 将餐厅id传到详细页面
			Intent intent = new Intent();
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			// The extra carries the row id the adapter reports for the tapped position, as a long
			// under the key "id".
			intent.putExtra("id", id);
			context.startActivity(intent);
		} 
	};
	ListViewForScrollView listView;
	/**
	 * Each call first sends one analytics app view, then queues a fresh request, so repeated calls
	 * (for example on pull-to-refresh) re-render the page. The listeners run later on the
	 * response, not inside this method.
	 */
	public void initNear(String nearUrl) {
		// 启动google统计
		EasyTracker easyTracker = EasyTracker.getInstance(context);
        // The screen-name field must be set before send so that this app view is attributed to the
        // Nearby screen.
        easyTracker.set("&cd", "[Android]Nearby");
        easyTracker.send(MapBuilder.createAppView().build());
        
		this.nearUrl = nearUrl;
		Response.Listener<Near_Bean> listener = new Response.Listener<Near_Bean>() {
			@Override
			public void onResponse(Near_Bean response) {
				//重置页面
				MyApp.openLocationTextView.setVisibility(View.GONE);
				MyApp.nearLayout.setVisibility(View.VISIBLE);
				//显示出特色菜：
				//至少有四个特色菜时，显示在特色菜布局中
				ArrayList<FeatureFoodBean> featuresFoods = response.getFeaturesFoodList();
				// Fewer than four dishes hides the whole block, for example a response with three
				// dishes shows no feature foods at all.
				if(featuresFoods == null || featuresFoods.size() < 4){
					featureFoodsLayout.setVisibility(View.GONE);
				}else{
					//显示布局
					featureFoodsLayout.setVisibility(View.VISIBLE);
					int size = featuresFoods.size();
					// With exactly four dishes, each slot gets an 80x80 icon URL, a name and a
					// click listener that carries that dish's id, name, image, description and the
					// "near" source.
					if(size == 4){
						FeatureFoodBean featureFood1 = featuresFoods.get(0);
						FeatureFoodBean featureFood2 = featuresFoods.get(1);
						FeatureFoodBean featureFood3 = featuresFoods.get(2);
						FeatureFoodBean featureFood4 = featuresFoods.get(3);
						image1.setImageUrl(GetImagePath.getImagePath(featureFood1.getIconName(), 80, 80), RequestManager.getImageLoader());
						text1.setText(featureFood1.getName());
						//为image1设置点击事件
						image1.setOnClickListener(new FeatureFoodIconClickListener(context, featureFood1.getId(),
								featureFood1.getName(),featureFood1.getImgName(),featureFood1.getDescription(),"near"));
						
						image2.setImageUrl(GetImagePath.getImagePath(featureFood2.getIconName(), 80, 80), RequestManager.getImageLoader());
						text2.setText(featuresFoods.get(1).getName());
						image2.setOnClickListener(new FeatureFoodIconClickListener(context, featureFood2.getId(),
																featureFood2.getName(),featureFood2.getImgName(),featureFood2.getDescription(),"near"));
					
						image3.setImageUrl(GetImagePath.getImagePath(featureFood3.getIconName(), 80, 80), RequestManager.getImageLoader());
						text3.setText(featuresFoods.get(2).getName());
						image3.setOnClickListener(new FeatureFoodIconClickListener(context, featureFood3.getId(),
																																featureFood3.getName(),featureFood3.getImgName(),featureFood3.getDescription(),"near"));
					
						image4.setImageUrl(GetImagePath.getImagePath(featureFood4.getIconName(), 80, 80), RequestManager.getImageLoader());
						text4.setText(featuresFoods.get(3).getName());
						image4.setOnClickListener(new FeatureFoodIconClickListener(context, featureFood4.getId(),
																																featureFood4.getName(),featureFood4.getImgName(),featureFood4.getDescription(),"near"));
					}else if(size > 4){
						//显示前三个，最后一个显示"更多"
						FeatureFoodBean featureFood1 = featuresFoods.get(0);
						FeatureFoodBean featureFood2 = featuresFoods.get(1);
						FeatureFoodBean featureFood3 = featuresFoods.get(2);
						image1.setImageUrl(GetImagePath.getImagePath(featureFood1.getIconName(),80,80), RequestManager.getImageLoader());
						text1.setText(featureFood1.getName());
						image1.setOnClickListener(new FeatureFoodIconClickListener(context, featureFood1.getId(),
								featureFood1.getName(),featureFood1.getImgName(),featureFood1.getDescription(),"near"));
						image2.setImageUrl(GetImagePath.getImagePath(featureFood2.getIconName(),80,80), RequestManager.getImageLoader());
						text2.setText(featuresFoods.get(1).getName());
						image2.setOnClickListener(new FeatureFoodIconClickListener(context, featureFood2.getId(),
								featureFood2.getName(),featureFood2.getImgName(),featureFood2.getDescription(), "near"));
						image3.setImageUrl(GetImagePath.getImagePath(featureFood3.getIconName(),80,80), RequestManager.getImageLoader());
						text3.setText(featuresFoods.get(2).getName());
						image3.setOnClickListener(new FeatureFoodIconClickListener(context, featureFood3.getId(),
								featureFood3.getName(),featureFood3.getImgName(),featureFood3.getDescription(), "near"));
						// With five or more dishes (say seven), only the first three are shown.
						// The fourth slot gets a fixed drawable and "更多", and its listener
						// receives only the context and "near", not the dish list.
						image4.setBackgroundResource(R.drawable.icon4); //设置"更多"的背景图片
						text4.setText("更多");
						
						image4.setOnClickListener(new MoreFeatureFoodClickListener(context,"near"));
					}
				}
				// The same list instance is cleared and refilled on each response. A null
				// restaurant list from the response makes addAll throw a NullPointerException.
				restaurantList.clear();
				ArrayList<RestaurantBean> restaurantBeans= response.getRestaurantList();
				restaurantList.addAll(restaurantBeans);
				// A new adapter is built over the refreshed list on every response and attached to
				// the list view.
				Near_Restaurants_Adapter NearRestaurantsAdpater = new Near_Restaurants_Adapter(context, restaurantList, false);
				listView.setAdapter(NearRestaurantsAdpater);
				NearRestaurantsAdpater.notifyDataSetChanged();
				
				//google map调用
				ArrayList<String> lls = new ArrayList<String>();
				// Each restaurant becomes one '='-joined string; lat 22.3, lng 114.1, name "A" and
				// address "B" give "22.3=114.1=A=B".
				for(int i  = 0; i < restaurantList.size(); i++){
					RestaurantBean rb = restaurantList.get(i);
					lls.add(rb.getLat()+"="+rb.getLng()+"="+rb.getRestaurantName()+"="+rb.getAddress());
				}
				// The map button's listener is replaced on every response, so it always holds the
				// latest list of points.
				nearPager.findViewById(R.id.googleMap).setOnClickListener(new IntoRefMapListener(context, "", "", "", "", lls));
				
				//就是结束那个刷新
				if(MyApp.mPullDownScrollView != null){
					// Ends the pull-to-refresh state, when a pull-down view has been registered.
					MyApp.mPullDownScrollView.finishRefresh("");
				}
				
				String currentAddress = response.getAddress();
				// An empty address leaves the text view as it was, neither updated nor hidden.
				if (!currentAddress.equals("")) {
					addressTextView.setText(currentAddress);
					addressTextView.setVisibility(View.VISIBLE);
				}
				// Each count maps to one category entry below. A count of zero or less hides that
				// entry, so a category with no results is never offered.
				int scenicCount = response.getScenicCount();
				int restaurantOfCharacteristicCount = response.getRestaurantOfDDTSCount();
				int restaurantOfChinaCount = response.getRestaurantOfChinaCount();
				int restaurantOfDNYCount = response.getRestaurantOfDNYCount();
				int restaurantOfYGFWCount = response.getRestaurantOfYGFWCount();
				int restaurantOfXXYSCount = response.getRestaurantOfXXYSCount();
				int restaurantOfTJCTCount = response.getrestaurantOfTJCTCount();
				if (scenicCount > 0) {
					spotLayout.setVisibility(View.VISIBLE);
				}else {
					spotLayout.setVisibility(View.GONE);
				}
				if (restaurantOfCharacteristicCount > 0) {
					characteristicLayout.setVisibility(View.VISIBLE);
				}else {
					characteristicLayout.setVisibility(View.GONE);
				}
				if (restaurantOfTJCTCount > 0) {
					recommendRestaurantLayout.setVisibility(View.VISIBLE);
				}else {
					recommendRestaurantLayout.setVisibility(View.GONE);
				}
				if (restaurantOfChinaCount > 0) {
					chineseLayout.setVisibility(View.VISIBLE);
				}else {
					chineseLayout.setVisibility(View.GONE);
				}
				if (restaurantOfDNYCount > 0) {
					southEasternAsianLayout.setVisibility(View.VISIBLE);
				}else {
					southEasternAsianLayout.setVisibility(View.GONE);
				}
				if (restaurantOfYGFWCount > 0) {
					exoticismLayout.setVisibility(View.VISIBLE);
				}else {
					exoticismLayout.setVisibility(View.GONE);
				}
				if (restaurantOfXXYSCount > 0) {
					relaxationDietLayout.setVisibility(View.VISIBLE);
				}else {
					relaxationDietLayout.setVisibility(View.GONE);
				}
				// The progress dialog is dismissed only after the whole page has been filled.
				if (MyApp.nearProgressDialog != null) {
					MyApp.nearProgressDialog.dismiss();
				}
				if (MyApp.myNearScrollView != null) {
					// Restores the vertical offset saved in MyApp.nearY, so a reload keeps the
					// user's place on the page.
					MyApp.myNearScrollView.scrollTo(0, MyApp.nearY);
				}
				// The flag is set only on success; the error path leaves it unchanged.
				MyApp.nearHaveRun = true;
			}
		};
		// On failure, each shared MyApp view is null-checked before use. The handler closes the
		// dialog, ends the refresh, shows the location prompt and hides the page content.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.nearProgressDialog != null) {
					MyApp.nearProgressDialog.dismiss();
				}
				if(MyApp.mPullDownScrollView != null){
					MyApp.mPullDownScrollView.finishRefresh("");
				}
				
				if(MyApp.openLocationTextView != null){
					MyApp.openLocationTextView.setVisibility(View.VISIBLE);
				}
				
				if(MyApp.nearLayout != null){
					MyApp.nearLayout.setVisibility(View.GONE);
				}
				
			}
		};
		GsonRequest<Near_Bean> gsonRequest = new GsonRequest<>(this.nearUrl, Near_Bean.class, listener, errorListener);
		// A 20000 ms initial timeout, one retry and a multiplier of 1.0. Volley grows the timeout
		// by timeout times multiplier, so the retry waits 40000 ms, giving at most two attempts.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
		gsonRequest.setRetryPolicy(retryPolicy);
		// RequestManager queues the request together with the context; the listeners above fire
		// when it completes.
		RequestManager.addRequest(gsonRequest, context);
	}
}
