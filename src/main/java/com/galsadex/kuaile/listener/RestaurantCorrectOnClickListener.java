/*
 * Handles the correction button on a restaurant detail screen. A logged-in user picks from a
 * dialog list built from R.array.restaurantCorrect. The first two choices send an HTTP GET built
 * from a shared query string and show the server's reply in a toast. The third opens the
 * correction screen with the restaurant id and an edit URL. A user id of zero sends the user to
 * the login/register screen instead.
 */
package com.galsadex.kuaile.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.model.c_mine.Correct_RestaurantActivity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.util.MyLatLon;
import com.galsadex.kuaile.volley.app.MyApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅详情页面点击纠错按钮监听器
 * 
 */
public class RestaurantCorrectOnClickListener implements View.OnClickListener {
	/** 上下文 */
	Context context;
	/** 餐厅id */
	long id;

	public RestaurantCorrectOnClickListener(Context context, long id) {
		super();
		this.context = context;
		this.id = id;
	}

	String urlPath;
	// 餐厅营业状态网络请求接口
	String stopBusinessUrl;
	// 餐厅位置修改网络请求接口
	String mapCorrectUrl;
	// 餐厅信息修改网络请求接口
	String infoUrl;

	@Override
	public void onClick(View v) {
		// A userId of zero is treated as not logged in, so no dialog is shown.
		if (MyApp.userId != 0) {
			// Rebuilt on every click before the dialog opens, so both GET choices read the current
			// location. For restaurant 7 and member 3 it gives
			// "?key=...&restaurantId=7&memberId=3&m_lng=<lng>&m_lat=<lat>".
			urlPath = "?key=YOUR_API_KEY&restaurantId="
					+ id + "&memberId=" + MyApp.userId + "&m_lng="
					+ MyLatLon.longitude(context) + "&m_lat="
					+ MyLatLon.latitude(context);
			new AlertDialog.Builder(context).setItems(
					R.array.restaurantCorrect,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped item's position in R.array.restaurantCorrect,
							// and positions 0 to 2 map to the cases below.
							switch (which) {
							case 0:// 餐厅营业状态修改
								stopBusinessUrl = MyApp.IPPathV5
										+ "restaurant/close" + urlPath;
								linkInternet(stopBusinessUrl);
								break;

							case 1:// 餐厅位置信息修改
								mapCorrectUrl = MyApp.IPPathV5
										+ "restaurant/map/edit" + urlPath;
								linkInternet(mapCorrectUrl);
								break;

							// This choice does not use urlPath. The next screen gets the bare edit
							// endpoint, with the restaurant id passed as a separate extra.
							case 2:
								// 餐厅信息纠错
								infoUrl = MyApp.IPPathV5
										+ "restaurant/edit?key=YOUR_API_KEY";
								Intent intent = new Intent();
								intent.setClass(context,
										Correct_RestaurantActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("url", infoUrl);
								context.startActivity(intent);

								break;
							default:
								break;
							}
						}
					}).create().show();
		} else {
			Intent intent = new Intent();
			intent.setClass(context, More1_LoginRegisterActivity.class);
			context.startActivity(intent);

		}

	}

	/***
	 * 网络请求
	 * 
	 * @param url
	 *            网络请求站点接口
	 */
	private void linkInternet(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The reply arrives asynchronously, after onClick has returned.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JSONObject object;
				try {
					// The body must be a JSON object with a "message" string. Otherwise the
					// JSONException is only printed and no toast appears.
					object = new JSONObject(new String(responseBody));
					Toast.makeText(context, object.getString("message"),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Any failed request shows the same generic error text from MyApp, whatever the
				// status code.
				Toast.makeText(context, MyApp.error_hand, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

}
