/*
 * Shows a city's detail page from one server request keyed by the city id in the intent, the
 * member id and the device location. The response fills the name, photo and expandable
 * description, then four sections: featured food, scenic spots, recommended restaurants and
 * related articles. The last three are each shown or hidden by a count the server reports. A count
 * above 6 also reveals a more button and makes the section's layout open a fuller list. Tapping an
 * item starts the matching detail activity with that item's id.
 */
package com.galsadex.kuaile.model.b_discover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.FeatureFood_Image_Adapter;
import com.galsadex.kuaile.adapter.GalleryAdapter;
import com.galsadex.kuaile.adapter.Near_Restaurants_Adapter;
import com.galsadex.kuaile.adapter.RecommendArticleAdapter;
import com.galsadex.kuaile.bean.CityDetailResultBean;
import com.galsadex.kuaile.bean.FeatureFoodBean;
import com.galsadex.kuaile.bean.RegionBean;
import com.galsadex.kuaile.bean.RestaurantBean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.listener.AddOnClickListener;
import com.galsadex.kuaile.listener.NearSpotOrRestaurantOnClickListener;
import com.galsadex.kuaile.model.a_near.RestaurantDetailInformationActivity;
import com.galsadex.kuaile.model.a_near.SpotDetailInformationActivity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_Detail_Activity;
import com.galsadex.kuaile.model.b_dissertation.Recommend_Article_List_Activity;
import com.galsadex.kuaile.util.ExpandableTextView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.util.ListViewForScrollView;
import com.galsadex.kuaile.util.MyGridView;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.util.MyRecycleView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 城市详情界面
 */
public class CityActivity extends Activity {

	Context context;
	String url;
    /**城市id**/
	long id;
	
	NetworkImageView image;
	TextView cityName;
	ExpandableTextView cityBrief;
	LinearLayout recommandReslayout, relative_article_layout, recommandSpotlayout;
	MyRecycleView recommandspotListView;
	Button add;
	ListViewForScrollView recommandresListView,relative_article_ListView;
	MyGridView featurefoodGridView;

	View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Result code 2 is delivered to a caller that started this screen for a result.
			setResult(2);
			finish();
		}
	};
	/**
	 * Opens spot detail with the row id the AdapterView passes for the tapped row; that parameter
	 * shadows the city id field.
	 */
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

 			Intent intent = new Intent();
 			intent.setClass(context, SpotDetailInformationActivity.class);
 			intent.putExtra("id", id);
 			context.startActivity(intent);
			
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Sends a screen view to Google Analytics under the screen name set below, each time the
		// activity becomes visible.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		// 设置屏幕名称并发送页面浏览
		easyTracker.set("&cd","[Android]City Detail");

		easyTracker.send(MapBuilder.createAppView().build());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		context=this;
		
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		cityName=(TextView) findViewById(R.id.cityName);
		add=(Button) findViewById(R.id.add);
		image=(NetworkImageView) findViewById(R.id.image);
		cityBrief=(ExpandableTextView) findViewById(R.id.expand_text_view);
		recommandReslayout=(LinearLayout) findViewById(R.id.recommandReslayout);
		recommandSpotlayout=(LinearLayout) findViewById(R.id.recommandSpotlayout);
		relative_article_layout=(LinearLayout) findViewById(R.id.relative_article_layout);
		featurefoodGridView=(MyGridView) findViewById(R.id.featurefoodGridView);
		recommandspotListView=(MyRecycleView) findViewById(R.id.recommandspotListView);
		recommandresListView=(ListViewForScrollView) findViewById(R.id.recommandresListView);
		relative_article_ListView=(ListViewForScrollView) findViewById(R.id.relative_article_ListView);
		
		// Defaults to 0 when the intent carries no id; the value feeds both the add button and the
		// request URL.
		id=getIntent().getLongExtra("id", 0);
		add.setOnClickListener(new AddOnClickListener(context, true, id));
		// Longitude and latitude are read once here, so the request carries the location as it was
		// when the activity was created.
		url=MyApp.IPPathV6+"city/detail?key=YOUR_API_KEY&cityId="+id+"&memberId="+MyApp.userId+"&lng="+MyLatLon.longitude(CityActivity.this)+"&lat="+MyLatLon.latitude(CityActivity.this);
		
		linkInternet();
	}



	
	private void linkInternet() {
		
		// Cancelable, so the user can dismiss it with back while the request runs; the success and
		// error listeners both dismiss it as well.
		final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		
		Response.Listener<CityDetailResultBean> listener=new Response.Listener<CityDetailResultBean>() {
			@Override
			public void onResponse(CityDetailResultBean response) {

				RegionBean region=response.getRegionInfo();

				// The response is expected to carry region info; the name, photo and description
				// all come from it.
				cityName.setText(region.getName());
				image.setImageUrl(GetImagePath.getImagePath(region.getPhotoName(), 0, 0), RequestManager.getImageLoader());
				cityBrief.setText(region.getDescription());
				
				ArrayList<FeatureFoodBean> featureFoodList=response.getFeaturesFoodList();
				// The food grid is made visible only when the list has rows; otherwise its
				// visibility stays as the layout defines it.
				if(featureFoodList!=null&&featureFoodList.size()>0) {
					featurefoodGridView.setVisibility(View.VISIBLE);
					featurefoodGridView.setAdapter(new FeatureFood_Image_Adapter(context, featureFoodList,id));
				}
				
				
				final ArrayList<ScenicSpotsBean> scenicList=response.getScenicList();
				int scenicCount=response.getScenicCount();
				
				// Section visibility follows the count reported by the server, not the size of
				// scenicList.
				if(scenicCount>0) {
					recommandSpotlayout.setVisibility(View.VISIBLE);
					// Example: a count of 4 shows the section with its button hidden and no click
					// on the layout; a count of 7 shows the button and makes the whole layout open
					// the list through NearSpotOrRestaurantOnClickListener with code 1 and the
					// city id.
					if(scenicCount>6){
						findViewById(R.id.recommandSpot_btn).setVisibility(View.VISIBLE);
						recommandSpotlayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 1,id));
					}
					else{
						findViewById(R.id.recommandSpot_btn).setVisibility(View.GONE);						
					}
				
					// A horizontal LinearLayoutManager is set before the adapter so the spots lay
					// out in a single row.
					LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
					mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
					recommandspotListView.setLayoutManager(mLayoutManager);
					
					// Spot taps are handled only through this adapter's own click callback, since
					// the view is not an AdapterView.
					GalleryAdapter mAdapter=new GalleryAdapter(context, scenicList, 2);
					mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
						
						@Override
						public void onItemClick(View view, int position) {

							// scenicList is final so that this handler can index it by the position the
							// adapter reports.
							ScenicSpotsBean item=scenicList.get(position);
							
			 				Intent intent = new Intent();
			 				intent.setClass(context, SpotDetailInformationActivity.class);
			 				intent.putExtra("id", item.getId());
			 				startActivity(intent);
						}
					});
					recommandspotListView.setAdapter(mAdapter);
				}
				else {
					recommandSpotlayout.setVisibility(View.GONE);
				}
				
				int res_count = response.getTjctCount();
				if(res_count > 0) {
					recommandReslayout.setVisibility(View.VISIBLE);
					if(res_count>6){
						findViewById(R.id.recommandRes_btn).setVisibility(View.VISIBLE);
						// Same rule as for spots, here with code 3 and the extra "city" argument
						// passed to the listener.
						recommandReslayout.setOnClickListener(new NearSpotOrRestaurantOnClickListener(context, 3,id,"city"));
					}
					else{
						findViewById(R.id.recommandRes_btn).setVisibility(View.GONE);	
					}
					// The restaurant list is read only when the count is positive; its size is not
					// compared with the count.
					ArrayList<RestaurantBean> restaurantList=response.getTjctList();
					//餐馆数据集
					Near_Restaurants_Adapter adpater;
					adpater=new Near_Restaurants_Adapter(context, restaurantList, false, false);
					adpater.notifyDataSetChanged();
					recommandresListView.setAdapter(adpater);
					recommandresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// id here is the row id the adapter reports for the tapped restaurant, not
						// the city id field it shadows.
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				 			Intent intent = new Intent();
				 			intent.setClass(context, RestaurantDetailInformationActivity.class);
				 			intent.putExtra("id", id);
				 			context.startActivity(intent);
						}
					});
				}
				else {
					recommandReslayout.setVisibility(View.GONE);
				}
				
				int article_count=response.getArticleCount();
				if(article_count>0){
					relative_article_layout.setVisibility(View.VISIBLE);
					// The list and its item clicks are set for any positive count; only the more
					// button and the layout click depend on the count exceeding 6.
					relative_article_ListView.setAdapter(new RecommendArticleAdapter(context, response.getArticleList(),null));
					relative_article_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

				 			Intent intent = new Intent();
				 			intent.setClass(context, Recommend_Article_Detail_Activity.class);
				 			intent.putExtra("id", id);
				 			context.startActivity(intent);
						}
					});
					if(article_count > 6) {
						findViewById(R.id.article_btn).setVisibility(View.VISIBLE);
						// Starts the article list without passing the city id; for 6 or fewer
						// articles, the button keeps its layout-defined visibility.
						relative_article_layout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

					 			Intent intent = new Intent();
					 			intent.setClass(context, Recommend_Article_List_Activity.class);
					 			startActivity(intent);
							}
						});
					}
				}
				else{
					relative_article_layout.setVisibility(View.GONE);
				}
				
				if (progressDialog != null) {
					progressDialog.dismiss();
				}				
			}
		};		
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// On any request error, the dialog is dismissed and a short toast is shown; the
				// sections keep their layout-defined visibility.
				Toast.makeText(CityActivity.this.context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		
		GsonRequest<CityDetailResultBean> myGsonRequest = new GsonRequest<CityDetailResultBean>(url, CityDetailResultBean.class, listener, errorListener);
		RequestManager.addRequest(myGsonRequest, context);
	}

}
