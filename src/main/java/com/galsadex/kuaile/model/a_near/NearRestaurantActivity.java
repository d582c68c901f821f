/*
 * Shows a list of nearby restaurants loaded by one Volley request. The intent's "type" 2 or 3
 * replaces the passed "url" extra with a built endpoint and sets the title; any other type uses
 * the passed url as is. The response fills the list adapter and gives the map button up to 20
 * restaurants to plot. Tapping a row opens the detail page with that row's id.
 */
package com.galsadex.kuaile.model.a_near;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 附近餐厅列表
 * */
public class NearRestaurantActivity extends Activity {
	TextView map;
	Context context;
	ListView listView;
	Near_Restaurants_Adapter adapter;
	TextView activity_title;
	String url;
	int type;

	AdapterView.OnItemClickListener listViewItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			// Passes the list row id, as reported by the adapter, under the key "id".
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_restaurant_list);
		context = this;
		url = getIntent().getStringExtra("url");
		listView = (ListView) findViewById(R.id.nearRestaurantrecommand_List);
		activity_title = (TextView) findViewById(R.id.activity_title);
		// The default is -1. Type 2 asks for 20 local-specialty results per page; type 3 uses the
		// V4 path with a page size of 0.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 2:
			url = MyApp.IPPathV3 + "location/nearby/restaurant/ddts/num?key=YOUR_API_KEY&lng="
					+ MyLatLon.longitude(context) + "&lat=" + MyLatLon.latitude(context) + "&pageSize=20&currentPage=0";
			activity_title.setText("附近的当地特色美食");
			break;
		case 3:
			url = MyApp.IPPathV4 + "location/nearby/restaurant/recommend/num?key=YOUR_API_KEY&lat="
					+ MyLatLon.latitude(context) + "&lng=" + MyLatLon.longitude(context) + "&pageSize=0&currentPage=0";
			activity_title.setText("附近的推荐美食");
			break;
		}
		findViewById(R.id.back1).setOnClickListener(onClickListener);
		findViewById(R.id.image1).setOnClickListener(onClickListener);
		// The request starts before map is looked up. Volley delivers the response to the main
		// thread after onCreate returns, so map is set by the time the listener uses it.
		setDate4CharacteristicRestaurant(listView);
		map = (TextView) findViewById(R.id.map);
		listView.setOnItemClickListener(listViewItemListener);
	}

	private void setDate4CharacteristicRestaurant(final ListView listView) {
		final ProgressDialog progressDialog = ProgressDialog.show(context, null, MyApp.in_hand);
		progressDialog.setCancelable(true);
		Response.Listener<RestaurantList_And_Count_Bean> listener = new Response.Listener<RestaurantList_And_Count_Bean>() {
			@Override
			public void onResponse(RestaurantList_And_Count_Bean response) {
				ArrayList<RestaurantBean> restaurantBeanList = response.getRestaurantList();
				adapter = new Near_Restaurants_Adapter(context, restaurantBeanList);
				listView.setAdapter(adapter);
				ArrayList<String> latlonList = new ArrayList<String>();
				// Caps the map data at 20 entries, each "lat=lng=name=address". With 35
				// restaurants only the first 20 go to the map; with 7, all 7 do.
				if (restaurantBeanList.size() < 20) {
					for (int i = 0; i < restaurantBeanList.size(); i++) {
						RestaurantBean bean = restaurantBeanList.get(i);
						latlonList.add(bean.getLat() + "=" + bean.getLng() + "=" + bean.getRestaurantName() + "="
								+ bean.getAddress());
					}
				} else {
					for (int i = 0; i < 20; i++) {
						RestaurantBean bean = restaurantBeanList.get(i);
						latlonList.add(bean.getLat() + "=" + bean.getLng() + "=" + bean.getRestaurantName() + "="
								+ bean.getAddress());
					}
				}

				// 去地图页面的监听事件
				map.setOnClickListener(new IntoRefMapListener(context, "", "", "", "", latlonList));
				// The dialog closes only after the list and the map listener are in place.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT).show();
			}
		};
		// GsonRequest parses the reply into RestaurantList_And_Count_Bean, and RequestManager
		// queues it under this context.
		GsonRequest<RestaurantList_And_Count_Bean> gsonRequest = new GsonRequest<RestaurantList_And_Count_Bean>(
				url, RestaurantList_And_Count_Bean.class, listener, errorListener);
		RequestManager.addRequest(gsonRequest, context);
	}
}
