/*
 * Lets the user edit a scenic spot's traffic route. It follows the same flow as the address
 * editor: the id and current route come from the Intent, the field is prefilled, and non-empty
 * changed text is posted as "route" to the route-edit endpoint. On success, finish() runs after
 * the try/catch, so the screen closes even when the response body cannot be parsed. This screen
 * has no analytics calls.
 */
package com.galsadex.kuaile.model.c_mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.volley.app.MyApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Correct_TrafficRouteActivity extends Activity {

	Context context;
	String url;
	EditText editText;
	String route;
	long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correct__traffic_route);
		context = this;
		url = MyApp.IPPath
				+ "scenic/route/edit?key=YOUR_API_KEY";
		editText = (EditText) findViewById(R.id.trafficRouteEditText);
		Intent intent = getIntent();
		// The value -1 stands for a missing "id" extra and is tested in the send handler.
		id = intent.getLongExtra("id", -1);
		// When "route" is absent this is null, so no non-empty input ever matches it and every
		// edit is sent.
		route = intent.getStringExtra("route");

		editText.setText(route);
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		findViewById(R.id.send).setOnClickListener(sendListener);
	}

	OnClickListener sendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String text = editText.getText().toString();
			if (!text.equals("")) {
				// The comparison is exact string equality, so whitespace-only differences are
				// still posted.
				if (!text.equals(route)) {
					AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
					AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(new String(
										responseBody));
								Toast.makeText(context,
										jsonObject.getString("message"),
										Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This call is outside the try, so the screen also closes when parsing
							// fails and no message toast appears.
							finish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody,
								Throwable error) {
							Toast.makeText(context, MyApp.error_hand,
									Toast.LENGTH_SHORT).show();
						}
					};
					RequestParams requestParams = new RequestParams();
					if (id!=-1) {
						requestParams.put("id", id + "");
					}else {
						Toast.makeText(context, MyApp.error_hand,
								Toast.LENGTH_SHORT).show();
					}
					requestParams.put("updatePersonId", MyApp.userId);
					// The parameter is named "route" here, where the address screen sends
					// "address" to its own endpoint.
					requestParams.put("route", text);
					asyncHttpclient.post(url, requestParams,
							asyncHttpResponseHandler);
				} else {
					Toast.makeText(context, "该交通路线与原交通路线相同",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context, "请填写交通路线",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
