/*
 * Fills an EditText with the address the server returns for the saved position. setCurrentAddress
 * reads latitude and longitude through MyLatLon ("0" when none is saved), shows a progress dialog,
 * and queues a GsonRequest through RequestManager. On success the dialog closes and the response
 * message becomes the field's text; on failure the dialog closes and a line is printed, leaving
 * the field unchanged.
 */
package com.galsadex.kuaile.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.bean.AddressFromServesBean;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

/**
 * @description 获取当前位置地址信息
 */
public class GetCurrentAddress {
	/**
	 * Ends with "&" so that lng and lat can be appended as further query parameters, e.g.
	 * ...&lng=121.5&lat=31.2.
	 */
	String getAddressUrlPath = MyApp.IPPath
			+ "member/nearby/address?key=YOUR_API_KEY&";
	public Context context;
	EditText editText;

	public GetCurrentAddress(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	/**
	 * 获取当前位置地址并set到editText上 自备progressDialog
	 */
	public void setCurrentAddress() {
		String mLat = MyLatLon.latitude(context);
		String mLng = MyLatLon.longitude(context);
		// Both the success and the error listener dismiss this dialog, so it closes whichever way
		// the request ends.
		final ProgressDialog progressDialog = ProgressDialog.show(context,
				null, "正在获取地址...");
		Response.Listener<AddressFromServesBean> listen = new Response.Listener<AddressFromServesBean>() {
			@Override
			public void onResponse(AddressFromServesBean response) {
				progressDialog.dismiss();
				editText.setText(response.getMessage());
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("GetCurrentAddress类获取地址失败");
				progressDialog.dismiss();
			}
		};
		GsonRequest<AddressFromServesBean> gsonRequest = new GsonRequest<AddressFromServesBean>(
				getAddressUrlPath + "lng=" + mLng + "&lat=" + mLat,
				AddressFromServesBean.class, listen, error);
		RequestManager.addRequest(gsonRequest, context);
	}
}
