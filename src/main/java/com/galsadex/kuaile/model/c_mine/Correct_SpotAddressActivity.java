/*
 * Lets the user edit a scenic spot's address. onCreate reads the spot id and current address from
 * the launching Intent and puts the address in the text field; the send button then posts the
 * edited text to the server's address-edit endpoint. The request goes out only when the text is
 * non-empty and differs from the address passed in; otherwise a toast is shown and nothing is
 * sent. On success the response's "message" field is shown as a toast and the screen closes; a
 * network failure shows the app's generic error text and leaves the screen open. Analytics screen
 * tracking starts in onStart and stops in onStop.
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

import com.google.analytics.tracking.android.EasyTracker;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.volley.app.MyApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Correct_SpotAddressActivity extends Activity {

	Context context;
	String url;
	EditText editText;
	String address;
	/**
	 * Holds -1 when the Intent has no "id" extra, and the send handler checks for that value.
	 */
	long id;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// The "&cd" field names the screen for the tracker; activityStart here is paired with
		// activityStop in onStop.
		easyTracker.set("&cd", "[Android]Edit Scenic");
		easyTracker.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_address_correct);
		context = this;
		url = MyApp.IPPath
				+ "scenic/address/edit?key=YOUR_API_KEY";
		editText = (EditText) findViewById(R.id.addressEditText);
		Intent intent = getIntent();
		id = intent.getLongExtra("id", -1);
		// This is null if the extra is absent; then text.equals(address) is never true, so any
		// non-empty text is sent.
		address = intent.getStringExtra("address");

		editText.setText(address);
		findViewById(R.id.image1).setOnClickListener(backListener);
		findViewById(R.id.back).setOnClickListener(backListener);
		findViewById(R.id.send).setOnClickListener(sendListener);
	}

	OnClickListener sendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String text = editText.getText().toString();
			if (!text.equals("")) {
				// The comparison is exact, so a change of only case or a trailing space still
				// counts as different and is posted.
				if (!text.equals(address)) {
					AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
					AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							JSONObject jsonObject;
							try {
								// finish() sits inside the try, so a body that is not JSON or
								// lacks "message" only logs the stack trace and leaves the screen
								// open.
								jsonObject = new JSONObject(new String(
										responseBody));
								Toast.makeText(context,
										jsonObject.getString("message"),
										Toast.LENGTH_LONG).show();
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
					if (id != -1) {
						requestParams.put("id", id + "");
					} else {
						Toast.makeText(context, MyApp.error_hand,
								Toast.LENGTH_SHORT).show();
					}
					requestParams.put("updatePersonId", MyApp.userId);
					requestParams.put("address", text);
					asyncHttpclient.post(url, requestParams,
							asyncHttpResponseHandler);
				} else {
					Toast.makeText(context, "该地址与原地址相同",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请填写景点地址",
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
