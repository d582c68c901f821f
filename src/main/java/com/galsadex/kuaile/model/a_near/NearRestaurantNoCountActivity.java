/*
 * Shows nearby restaurants of one category in a single list, with no paging. onCreate reads the
 * "type" extra (4 to 7) to choose an endpoint, which it builds from the device longitude and
 * latitude, and a matching title, then sends one Volley request through RequestManager. The
 * success callback fills the list through Near_Restaurants_Adapter and gives the map button up to
 * 20 locations. Both callbacks close the loading dialog. Tapping a row opens
 * RestaurantDetailInformationActivity, and either back control closes the screen.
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
import com.galsadex.kuaile.bean.Restaurant_List_Bean;
import com.galsadex.kuaile.listener.IntoRefMapListener;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.MyGsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * @类 名 ：NearRestaurantNoCountActivity
 * 
 * @功 能 ： 附近的中餐美食，东南亚美食，环球美食，休闲饮食
 * 
 */
public class NearRestaurantNoCountActivity extends Activity {

	Context context;
	TextView activity_title;
	ListView listView;
	Near_Restaurants_Adapter adapter;
	String url;
	int type;
	TextView map;//地图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_restaurant_list);
		context = this;

		// The value is -1 when the extra is absent; only 4 to 7 choose an endpoint and a title.
		type = getIntent().getIntExtra("type", -1);
		listView = (ListView) findViewById(R.id.nearRestaurantrecommand_List);
		activity_title = (TextView) findViewById(R.id.activity_title);

		switch (type) {
		case 4:
			// The four cases differ only in the path segment and the title. The coordinates are
			// read once, when the screen opens, and are not read again later.
			url = MyApp.IPPathV3
					+ "location/nearby/restaurant/china?key="
					+ "YOUR_API_KEY"
					+ "&lng="
					+ MyLatLon.longitude(context)
					+ "&lat=" + MyLatLon.latitude(context);
			activity_title.setText("附近的中餐美食");
			break;
		case 5:
			url = MyApp.IPPathV3
					+ "location/nearby/restaurant/dny?key="
					+ "YOUR_API_KEY"
					+ "&lng="
					+ MyLatLon.longitude(context)
					+ "&lat=" + MyLatLon.latitude(context);
			activity_title.setText("附近的东南亚美食");
			break;
		case 6:
			url = MyApp.IPPathV3
					+ "location/nearby/restaurant/ygfw?key="
					+ "YOUR_API_KEY"
					+ "&lng="
					+ MyLatLon.longitude(context)
					+ "&lat=" + MyLatLon.latitude(context);
			activity_title.setText("附近的环球美食");
			break;
		case 7:
			url = MyApp.IPPathV3
					+ "location/nearby/restaurant/xxys?key="
					+ "YOUR_API_KEY"
					+ "&lng="
					+ MyLatLon.longitude(context)
					+ "&lat=" + MyLatLon.latitude(context);
			activity_title.setText("附近的休闲饮食");
			break;
		default:
			break;
		}

		// The back control and image1 share one listener, which finishes the activity.
		findViewById(R.id.back1).setOnClickListener(onClickListener);
		findViewById(R.id.image1).setOnClickListener(onClickListener);

		setDate4CharacteristicRestaurant(listView);
		
		//地图
		map=(TextView)findViewById(R.id.map);
		
		// Item监听
		listView.setOnItemClickListener(listViewItemListener);

	}

	/**
	 * 设置餐厅list
	 * 
	 * @param listView
	 */
	private void setDate4CharacteristicRestaurant(ListView listView) {
		// The dialog is cancelable, so back can dismiss it while the request keeps going; the
		// callbacks still run and call dismiss again.
		final ProgressDialog progressDialog = ProgressDialog.show(context, null,
				MyApp.in_hand);
		progressDialog.setCancelable(true);

		Response.Listener<Restaurant_List_Bean> listener_shops = new Response.Listener<Restaurant_List_Bean>() {

			@Override
			public void onResponse(Restaurant_List_Bean response) {
				ArrayList<RestaurantBean> list = response.getList();
				// A new adapter is built around the returned list and replaces whatever adapter
				// the ListView had.
				adapter = new Near_Restaurants_Adapter(context, list);
				listView.setAdapter(adapter);
				
				// Each entry packs one restaurant as "lat=lng=name=address", with "=" as the
				// separator. Only the first 20 rows go to the map: 35 rows give 20 entries, and 12
				// rows give 12.
				ArrayList<String> lls = new ArrayList<String>();
				if (list.size() < 20) {
					for (int i = 0; i < list.size(); i++) {
						RestaurantBean bean = list.get(i);
						lls.add(bean.getLat() + "=" + bean.getLng() + "="
								+ bean.getRestaurantName() + "=" + bean.getAddress());
					}
				} else {
					for (int i = 0; i < 20; i++) {
						RestaurantBean bean = list.get(i);
						lls.add(bean.getLat() + "=" + bean.getLng() + "="
								+ bean.getRestaurantName() + "=" + bean.getAddress());
					}
				}
				// The map button gets its listener only here, so taps before the first successful
				// response do nothing.
				map.setOnClickListener(new IntoRefMapListener(context, "", "", "", "", lls));

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};

		Response.ErrorListener errorListener_review = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// On failure the list stays empty and the map button gets no listener; only a
				// short toast tells the user.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();

			}
		};

		MyGsonRequest<Restaurant_List_Bean> gsonRequest = new MyGsonRequest<Restaurant_List_Bean>(
				url, Restaurant_List_Bean.class, listener_shops,
				errorListener_review);
		RequestManager.addRequest(gsonRequest, context);
	}

	// Item监听
	AdapterView.OnItemClickListener listViewItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// id is the row id that the ListView takes from the adapter, not the position. It is
			// passed on as a long extra named "id".
			Intent intent=new Intent();
			intent.setClass(context, RestaurantDetailInformationActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};

	// 为返回监听
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NearRestaurantNoCountActivity.this.finish();
		}
	};

}
