/*
 * Lists scenic spots in one of two modes chosen by the "id" extra. Without a positive id it shows
 * spots near the device location, and with one it shows recommended spots for that city. The field
 * id picks the URL, the response field, the adapter constructor, the request class and whether a
 * tapped spot opens for a result. A single request on create fills the adapter and the map button.
 * In nearby mode, coming back from a spot's details fetches the same URL again and refills the
 * shared list in place.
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
import com.galsadex.kuaile.adapter.Near_Spot_Adapter;
import com.galsadex.kuaile.bean.Near_Spot_Bean;
import com.galsadex.kuaile.bean.ScenicSpotsBean;
import com.galsadex.kuaile.listener.IntoRefMapListener;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.MyGsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

/**
 * 附近的景点列表显示以及点击进入景点详情
 */
public class Near_1_SpotActivity extends Activity {
	Near_Spot_Adapter adapter;
	TextView map;
	ListView listView;
	Context context;
	ArrayList<ScenicSpotsBean> list;
	String url;
	long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_spot);
		context = this;
		String lng;
		String lat;
		// The default of -1 sends a missing extra down the nearby branch, since that branch is
		// taken for id <= 0.
		id = getIntent().getLongExtra("id", -1);
		
		if(id <=0){
			lng = MyLatLon.longitude(context);
			lat = MyLatLon.latitude(context);
			url = MyApp.IPPath + "location/nearby/scenicList?key=YOUR_API_KEY&lng=" + lng + "&lat=" + lat;
			((TextView) findViewById(R.id.title)).setText("附近的景点");
		}else{
			url = MyApp.IPPathV5 + "city/scenic/list?key=YOUR_API_KEY&cityId=" + id;
			((TextView) findViewById(R.id.title)).setText("推荐景点");
		}
		
		
		listView = (ListView) findViewById(R.id.nearSpot_List);
		map = (TextView) findViewById(R.id.map);
	    
		findViewById(R.id.nearSpotBack).setOnClickListener(onClickListener);
		findViewById(R.id.image1).setOnClickListener(onClickListener);
		setDate4NearSpot(listView);
		
		listView.setOnItemClickListener(itemClickListener);
	}
	private void setDate4NearSpot(final ListView listView){
		final ProgressDialog progressDialog = ProgressDialog.show(context,null,MyApp.in_hand);
		progressDialog.setCancelable(true);
		Response.Listener<Near_Spot_Bean> listener = new Response.Listener<Near_Spot_Bean>() {

			@Override
			public void onResponse(Near_Spot_Bean response) {
				// The city URL's response is read through getScenicList and the nearby response
				// through getList, so this test must agree with the URL chosen in onCreate.
				if(id>0){
					list = response.getScenicList();
					adapter = new Near_Spot_Adapter(Near_1_SpotActivity.this, list,false);
				}else{
					list = response.getList();
					adapter = new Near_Spot_Adapter(Near_1_SpotActivity.this, list);
				}
				listView.setAdapter(adapter);
				ArrayList<String> lls = new ArrayList<String>();
				// At most the first 20 spots go to the map, each encoded as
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
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		};
		// Both modes share the same listeners. Only the request class differs: GsonRequest for a
		// city, MyGsonRequest for nearby.
		if (id>0) {
			GsonRequest<Near_Spot_Bean> request = new GsonRequest<Near_Spot_Bean>(url, Near_Spot_Bean.class,listener, listenererr);
			RequestManager.addRequest(request, this);
		}else{
			MyGsonRequest<Near_Spot_Bean> request = new MyGsonRequest<Near_Spot_Bean>(url, Near_Spot_Bean.class,listener, listenererr);
			RequestManager.addRequest(request, this);
		}
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// The id parameter is the tapped row's id; the check below tests the field (the city).
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Intent intent = new Intent();
			intent.setClass(context, SpotDetailInformationActivity.class);
			intent.putExtra("id", id);
			// Only nearby mode asks for a result, using request code 1, which onActivityResult
			// checks.
			if(Near_1_SpotActivity.this.id<=0){
				startActivityForResult(intent, 1);
			}else{
				startActivity(intent);
			}  
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The nearby URL is fetched again whatever resultCode the details screen returned.
		if(requestCode==1){
			Response.Listener<Near_Spot_Bean> listener = new Response.Listener<Near_Spot_Bean>() {

				@Override
				public void onResponse(Near_Spot_Bean response) {
					// The list field is cleared and refilled in place instead of building a new
					// adapter, then the adapter is notified.
					list.clear();
					list.addAll(response.getList());
					adapter.notifyDataSetChanged();
				}
			};
			Response.ErrorListener listenererr = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					//出错时保留之前的数据
				}
			};
			// This reuses the url built in onCreate and the same request class as the first nearby
			// load.
			MyGsonRequest<Near_Spot_Bean> request = new MyGsonRequest<Near_Spot_Bean>(url, Near_Spot_Bean.class,listener, listenererr);
			RequestManager.addRequest(request, this);
		}
	}
}
